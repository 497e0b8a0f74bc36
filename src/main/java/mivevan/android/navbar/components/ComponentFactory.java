/*
 * Static entry points that create each kind of nav bar component without naming its
 * implementation. Every method fetches that interface's Builder from GetIt and returns what its
 * create(context) returns. Callers depend only on the interfaces, and the class they receive is
 * decided by the Builder registered with GetIt. No state is kept between calls, and the context is
 * passed through unchanged.
 */
package mivevan.android.navbar.components;

import android.content.Context;

import mivevan.android.getit.GetIt;

public class ComponentFactory {
        public static IZenvelixMoreComponent createMoreComponent(Context context){
            // For example, createMoreComponent resolves IZenvelixMoreComponent.Builder and hands
            // it the caller's context.
            return GetIt.getInstance(IZenvelixMoreComponent.Builder.class).create(context);
        }

        public static IZenvelixImageComponent createImageComponent(Context context){
            return GetIt.getInstance(IZenvelixImageComponent.Builder.class).create(context);
        }

        public static IZenvelixTabComponent createTabComponent(Context context){
            return GetIt.getInstance(IZenvelixTabComponent.Builder.class).create(context);
        }

        public static IZenvelixTextComponent createTextComponent(Context context){
            return GetIt.getInstance(IZenvelixTextComponent.Builder.class).create(context);
        }

        public static IZenvelixTitleComponent createTitleComponent(Context context){
            return GetIt.getInstance(IZenvelixTitleComponent.Builder.class).create(context);
        }

        public static IZenvelixIconFontComponent createIconFontComponent(Context context){
            return GetIt.getInstance(IZenvelixIconFontComponent.Builder.class).create(context);
        }

        public static IZenvelixSearchComponent createSearchComponent(Context context) {
            return GetIt.getInstance(IZenvelixSearchComponent.Builder.class).create(context);
        }
        public static IZenvelixMsgBoxComponent createMsgBoxComponent(Context context){
            return GetIt.getInstance(IZenvelixMsgBoxComponent.Builder.class).create(context);
        }

}
