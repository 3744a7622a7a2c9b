package com.beltenor.omnienjoy.projector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Every binding class in the build inflates its layout and finds each view it binds, optional ones too. */
@RunWith(RobolectricTestRunner.class)
public class BindingsInflateTest {
    private static final String PACKAGE = "com.beltenor.omnienjoy.projector.databinding";

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_Lenovo_projector);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> names = bindingClasses();
        assertFalse(names.isEmpty());
        for (String name : names) {
            Class<?> type = Class.forName(PACKAGE + "." + name);
            ViewBinding binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            assertNotNull(name, binding.getRoot());
            for (Field field : type.getFields()) {
                if (View.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(field.getModifiers())) {
                    assertNotNull(name + "." + field.getName(), field.get(binding));
                }
            }
        }
    }

    private static List<String> bindingClasses() {
        File dir = new File(BindingsInflateTest.class.getClassLoader()
                .getResource(PACKAGE.replace('.', '/')).getPath());
        List<String> names = new ArrayList<>();
        for (String file : dir.list()) {
            if (file.endsWith("Binding.class")) {
                names.add(file.substring(0, file.length() - ".class".length()));
            }
        }
        assertEquals(names.size(), names.stream().distinct().count());
        return names;
    }
}
