/*
 * Shows drop-down messages over an activity's window through one process-wide instance. The
 * showDropdown variants post work to the nested Controller's Handler. When that work runs, a
 * singular template refreshes a matching active message; otherwise a new DropdownMessage is built
 * on the activity's root view and given the template. The Controller keeps the active messages,
 * stacks them downward from the status-bar offset and hands out increasing ids. Templates can also
 * be queued with addPendingDropdown and later released to an activity by showPendingDropdowns,
 * which can be told to skip a number of calls first.
 */
package com.evdelix.toolkit.dropdown;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.evdelix.toolkit.view.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DropdownCenter {

    private static final String TAG = "DropdownCenter";

    private static final DropdownCenter instance = new DropdownCenter();

    /**
     * Held weakly so the center does not keep a finished activity from being garbage-collected;
     * getCurrentActivity yields null once it is collected.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * Number of upcoming showPendingDropdowns calls that show nothing; each skipped call uses up
     * one.
     */
    private int ignorePendingCount = 0;
    private final ArrayList<DropdownTemplate> pendingTemplates = new ArrayList<>();

    private DropdownCenter() {
    }

    public static synchronized DropdownCenter getInstance() {
        return instance;
    }

    private static final Controller controller = new Controller();

    public static synchronized Controller getController() {
        return controller;
    }

    public void setCurrentActivity(Activity activity) {

        Activity lastActivity = getCurrentActivity();

        // Switching to a different activity, or to null, destroys all active messages first;
        // setting the same activity again keeps them.
        if(lastActivity != null && lastActivity != activity) {
            getController().destroyAll();
        }

        if(activity != null) {
            activityWeakReference = new WeakReference<Activity>(activity);
        } else {
            activityWeakReference = null;
        }
    }

    private Activity getCurrentActivity() {
        return activityWeakReference == null ? null : activityWeakReference.get();
    }

    public void setMessageSpacing(int spacingDP) {
        getController().messageSpacing = ViewHelper.px(spacingDP);
    }

    public void setStatusBarShowing(boolean statusBarShowing) {
        getController().statusBarSpacing = statusBarShowing ? ViewHelper.px(20.0f) : 0;
    }

    public void showDropdown(DropdownTemplate template) {
        showDropdownIn(0, template);
    }

    public void showDropdown(Activity activity, DropdownTemplate template) {
        showDropdownIn(0, activity, template);
    }

    /**
     * Uses the activity last given to setCurrentActivity; if none is set or it was collected, the
     * null check below drops the request.
     */
    public void showDropdownIn(long delay, DropdownTemplate template) {
        showDropdownIn(delay, getCurrentActivity(), template);
    }

    public void showDropdownIn(long delay, final Activity activity, final DropdownTemplate template) {

        if(activity == null || template == null) {
            return;
        }

        // Posted rather than run inline, so even a zero delay runs on a later turn of the
        // handler's looper, and the singular check sees the messages active at that time.
        getController().post(delay, new Runnable() {
            @Override
            public void run() {
                // A singular template never stacks a duplicate: a matching active message is
                // refreshed and nothing new is built.
                if(template.isSingular()) {
                    DropdownMessage message = getController().getMessageWithSingluarId(template);
                    if(message != null) {
                        message.refresh();
                        return;
                    }
                }
                Log.d(TAG, "Building message!");
                // getBaseViewGroup returns null if reading the root view threw, and that null is
                // passed on as is.
                DropdownMessage message = new DropdownMessage(activity, getBaseViewGroup(activity));
                message.applyTemplate(template);
            }
        });
    }

    /**
     * Replaces the count rather than adding to it; e.g. 2 makes the next two showPendingDropdowns
     * calls show nothing and the third show everything queued.
     */
    public void ignoreNextXPendingRequests(int count) {
        ignorePendingCount = count;
    }

    public void ingnoreNextPendingRequest() {
        ignorePendingCount = 1;
    }

    public void showPendingDropdowns(Activity activity) {
        // A skipped call leaves pendingTemplates untouched, so queued templates wait for the next
        // unskipped call.
        if(ignorePendingCount > 0) {
            ignorePendingCount--;
        } else {
            for(DropdownTemplate dropdownTemplate : pendingTemplates) {
                showDropdown(activity, dropdownTemplate);
            }
            // Cleared after the loop so each queued template is shown once; showDropdown only
            // posts work, so the list is not changed while iterating.
            pendingTemplates.clear();
        }
    }

    public void addPendingDropdown(DropdownTemplate template) {
        if(template != null) {
            pendingTemplates.add(template);
        }
    }

    private static ViewGroup getBaseViewGroup(Activity activity) {
        ViewGroup rootView = null;
        try {
            rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        } catch (Exception e) {
            Log.e(TAG, "Error fetching root view!");
        }
        return rootView;
    }

    public static class Controller {

        private long currentId = 0;
        /**
         * Newest first, because createMessage inserts at index 0; reposition lays them out in this
         * order.
         */
        private ArrayList<DropdownMessage> activeMessages = new ArrayList<DropdownMessage>();

        private int messageSpacing = ViewHelper.px(5.0f);
        private int statusBarSpacing = ViewHelper.px(20.0f);

        /**
         * Built without a Looper argument, so it binds to the looper of the thread that
         * initialises DropdownCenter, and all posted dropdown work runs there.
         */
        private Handler handler = new Handler();

        public void destroyAll() {
            for(DropdownMessage m : activeMessages) {
                m.destroy();
            }
            activeMessages.clear();
        }

        /**
         * E.g. with statusBarSpacing 60, messageSpacing 15 and heights 100 then 80, the first
         * message goes to 60 and the second to 60 + 15 + 100 = 175.
         */
        public void reposition() {
            int currentPos = statusBarSpacing;

            for(DropdownMessage m : activeMessages) {
                m.setPosition(currentPos);
                currentPos += messageSpacing;
                currentPos += m.getHeight();
            }
        }

        public DropdownMessage getMessageWithSingluarId(DropdownTemplate template) {
            for(DropdownMessage existingView : activeMessages) {

                if(existingView.matchesSingularTemplate(template)) {
                    return existingView;
                }
            }
            return null;
        }

        public void createMessage(DropdownMessage message) {
            Log.d(TAG, "Message created " + message);
            activeMessages.add(0, message);
            reposition();
        }

        public void finishMessage(DropdownMessage message) {
            Log.d(TAG, "Message finished " + message);
            activeMessages.remove(message);
            reposition();
        }

        /**
         * Returns the current value and then increments it, so ids start at 0 and are not repeated
         * within the process.
         */
        public long requestId() {
            return currentId++;
        }

        public void post(long time, Runnable r) {
            // Zero posts without delay; any other value goes to postDelayed as milliseconds.
            if(time == 0) {
                handler.post(r);
            } else {
                handler.postDelayed(r, time);
            }
        }
    }
}
