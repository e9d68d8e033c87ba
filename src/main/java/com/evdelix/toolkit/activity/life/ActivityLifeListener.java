package com.evdelix.toolkit.activity.life;

import android.content.Intent;

/**
 * Receives the lifecycle events of the RoamActivity it was added to.
 */
public interface ActivityLifeListener {

    void onResume();

    void onPause();

    /**
     * Called from the activity's finish(), before its listeners are dropped.
     */
    void onFinish();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
