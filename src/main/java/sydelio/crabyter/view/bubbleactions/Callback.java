/*
 * The action run when its BubbleActions item is tapped, after the popup closes.
 */
package sydelio.crabyter.view.bubbleactions;

/**
 * BubbleActions 中某一项被点击
 */
public interface Callback {
    void doAction();
}
