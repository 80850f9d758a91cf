package com.pspdfkit.framework;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps track of instances per {@link Activity} and class.
 */
@SuppressWarnings("rawtypes")
public class ActivityInstanceStore {

    /**
     * Weak keys let an activity's entry go once the activity is collected. Instances are also held
     * weakly, so the store never keeps them alive.
     */
    private WeakHashMap<Activity, Map<Class, WeakReference<Object>>> instancesByActivity = new WeakHashMap<>(2);

    /**
     * Keeps track of an instance of given class inside this store for specified activity.
     */
    public <T> void putInstance(@NonNull Activity activity, @NonNull T instance, @NonNull Class<T> cls) {
        Map<Class, WeakReference<Object>> instances = instancesByActivity.get(activity);
        if (instances == null) {
            instances = new HashMap<>();
            instancesByActivity.put(activity, instances);
        }
        // One instance per class per activity. A later put replaces the earlier one.
        instances.put(cls, new WeakReference<Object>(instance));
    }

    /**
     * Gets currently available instance of a given class for specified activity.
     * Returns null if there was not yet an instance provided for this pair of activity and the class,
     * or it got recycled in the meantime.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getInstance(@NonNull Activity activity, @NonNull Class<T> cls) {
        Map<Class, WeakReference<Object>> instances = instancesByActivity.get(activity);
        if (instances != null) {
            WeakReference<Object> ref = instances.get(cls);
            if (ref != null) {
                final Object instance = ref.get();
                if (instance == null) {
                    // A cleared reference is pruned here, so the next lookup skips it.
                    instances.remove(cls);
                } else {
                    return (T) instance;
                }
            }
        }
        return null;
    }

    /**
     * Removes all references to instances that were stored for specified activity.
     */
    public void removeActivity(@NonNull Activity activity) {
        instancesByActivity.remove(activity);
    }

}
