package com.quavizo.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package.
 */
public class ResourceUtil {

    /**
     * @param type resource type, such as "layout" or "id"
     * @return the resource id, or 0 when there is no such resource
     */
    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
