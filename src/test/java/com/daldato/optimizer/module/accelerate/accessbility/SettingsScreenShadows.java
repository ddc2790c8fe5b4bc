package com.daldato.optimizer.module.accelerate.accessbility;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.util.SparseArray;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowAccessibilityService;

/**
 * What the system side of accessibility does on a phone and Robolectric 4.18 leaves out: a
 * connected service has its AccessibilityServiceInfo, an event's source node is fetched from the
 * window the event came from (also for a parcelled copy of the event, which keeps only the window
 * id), and a node tree can be searched by text and by view id.
 */
public class SettingsScreenShadows {

    /** The content of the windows on screen, by window id. */
    private static final SparseArray<AccessibilityNodeInfo> WINDOWS = new SparseArray<AccessibilityNodeInfo>();

    public static void showWindow(int windowId, AccessibilityNodeInfo root) {
        WINDOWS.put(windowId, root);
    }

    public static void clearWindows() {
        WINDOWS.clear();
    }

    @Implements(AccessibilityService.class)
    public static class ConnectedService extends ShadowAccessibilityService {
        private AccessibilityServiceInfo info = new AccessibilityServiceInfo();

        @Implementation
        protected AccessibilityServiceInfo getServiceInfo() {
            return info;
        }

        @Implementation
        protected void setServiceInfo(AccessibilityServiceInfo info) {
            this.info = info;
        }
    }

    @Implements(AccessibilityRecord.class)
    public static class WindowRecord extends ShadowAccessibilityRecord {
        @RealObject
        private AccessibilityRecord record;

        @Implementation
        @Override
        protected AccessibilityNodeInfo getSource() {
            AccessibilityNodeInfo source = super.getSource();
            if (source == null) {
                AccessibilityNodeInfo root = WINDOWS.get(record.getWindowId());
                source = root == null ? null : AccessibilityNodeInfo.obtain(root);
            }
            return source;
        }
    }

    @Implements(AccessibilityNodeInfo.class)
    public static class SearchableNode extends ShadowAccessibilityNodeInfo {
        @RealObject
        private AccessibilityNodeInfo node;

        /** Nodes whose text or description contains the text, ignoring case. */
        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
            List<AccessibilityNodeInfo> found = new ArrayList<AccessibilityNodeInfo>();
            collect(node, text.toLowerCase(Locale.ROOT), null, found);
            return found;
        }

        /** Nodes whose view id ("package:id/name") is the given one. */
        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String viewId) {
            List<AccessibilityNodeInfo> found = new ArrayList<AccessibilityNodeInfo>();
            collect(node, null, viewId, found);
            return found;
        }

        private static void collect(AccessibilityNodeInfo n, String text, String viewId,
                List<AccessibilityNodeInfo> found) {
            boolean match = text != null ? contains(n.getText(), text) || contains(n.getContentDescription(), text)
                    : viewId.equals(n.getViewIdResourceName());
            if (match) {
                found.add(n);
            }
            for (int i = 0; i < n.getChildCount(); i++) {
                collect(n.getChild(i), text, viewId, found);
            }
        }

        private static boolean contains(CharSequence s, String lowerText) {
            return s != null && s.toString().toLowerCase(Locale.ROOT).contains(lowerText);
        }
    }
}
