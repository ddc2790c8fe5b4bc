package ellanix;

/**
 * What shows the accessibility guide bar over the settings screen (AccessibilityGuideReceiver,
 * OpenAccessibilityActivity): its close button and its 5000 ms timer remove the bar through here.
 */
public interface GuideWindowHost {
    void removeGuideWindow();
}
