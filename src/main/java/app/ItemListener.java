/*
 * Single callback that receives the ViewNode whose item changed.
 */
package app;

public interface ItemListener
{
    public void onItemChanged(ViewNode element);
}
