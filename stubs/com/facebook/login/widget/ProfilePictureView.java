// Stand-in for com.facebook.login.widget.ProfilePictureView (Facebook Android SDK 4.x). No picture is fetched:
// the view is a plain grey placeholder whatever profile it is given.
package com.facebook.login.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class ProfilePictureView extends View {

    private String profileId;
    private boolean cropped;

    public ProfilePictureView(Context context) {
        this(context, null);
    }

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * The Facebook user whose picture the view stands for; null for none.
     */
    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setCropped(boolean cropped) {
        this.cropped = cropped;
    }
}
