// Stand-in for the Facebook SDK's LikeView: a plain text view that keeps its settings.
// No sign-in, no network. Like the SDK's views, it can't be made before FacebookSdk.sdkInitialize.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.facebook.FacebookSdk;

/**
 * A TextView with fixed text whose setters only store values, unlike the SDK's LikeView, which
 * draws a like control and fetches like state over the network.
 */
public class LikeView extends TextView {

    public enum Style { STANDARD, BUTTON, BOX_COUNT }

    public enum AuxiliaryViewPosition { BOTTOM, INLINE, TOP }

    public enum ObjectType { UNKNOWN, OPEN_GRAPH, PAGE }

    private Style likeViewStyle = Style.STANDARD;
    private AuxiliaryViewPosition auxiliaryViewPosition = AuxiliaryViewPosition.BOTTOM;
    private String objectId;
    private ObjectType objectType = ObjectType.UNKNOWN;

    public LikeView(Context context) {
        super(context);
        checkSdk();
        setText("Lubię to");
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkSdk();
        setText("Lubię to");
    }

    private static void checkSdk() {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("FacebookSdk.sdkInitialize must be called before a LikeView is made");
        }
    }

    public void setLikeViewStyle(Style style) {
        likeViewStyle = style;
    }

    public void setAuxiliaryViewPosition(AuxiliaryViewPosition position) {
        auxiliaryViewPosition = position;
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
        this.objectType = objectType;
    }
}
