package app;

/**
 * Made by ContentDispatcher for "text/html" content. It is handed no data, so nothing is shown.
 */
public final class HtmlHandler
{
    public HtmlHandler() {}
}
