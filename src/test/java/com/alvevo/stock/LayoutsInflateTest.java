/*
 * Walks the layout folder, looks up each file's R.layout id by reflection and inflates it under
 * the app theme, failing with the layout's name if inflation returns null.
 */
package com.alvevo.stock;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every layout of the app inflates: each view class and each resource it names exists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // The theme wrapper lets attributes that layouts take from the theme resolve.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The path is relative to the working directory; if the folder isn't found there, list()
        // returns null and the loop throws.
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.substring(0, file.indexOf('.'));
            int id = R.layout.class.getField(name).getInt(null);
            // A FrameLayout parent lets the root's layout parameters be read, and false keeps the
            // view unattached.
            assertNotNull(name, inflater.inflate(id, new FrameLayout(context), false));
        }
    }
}
