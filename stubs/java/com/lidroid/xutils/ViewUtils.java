package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Stand-in for the xUtils library: only the members this app calls. */
public class ViewUtils {

    /** Injects the activity's own @ViewInject fields and @OnClick methods from its window. */
    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Sets holder's @ViewInject fields to root's views and binds its @OnClick methods, up to the android/java classes. */
    public static void inject(final Object holder, View root) {
        // Handles only @ViewInject fields and @OnClick methods; xUtils also handles annotations
        // such as @ContentView, @ResInject and @OnLongClick.
        for (Class<?> c = holder.getClass(); c != null && !c.getName().startsWith("android")
                && !c.getName().startsWith("java"); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                if (vi == null) continue;
                f.setAccessible(true);
                try {
                    f.set(holder, root.findViewById(vi.value()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (final Method m : c.getDeclaredMethods()) {
                OnClick oc = m.getAnnotation(OnClick.class);
                if (oc == null) continue;
                m.setAccessible(true);
                View.OnClickListener l = v -> {
                    try {
                        m.invoke(holder, v);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof RuntimeException
                                ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                };
                for (int id : oc.value()) root.findViewById(id).setOnClickListener(l);
            }
        }
    }
}
