/*
 * Checks that the app's data-binding layouts inflate through DataBindingUtil under the app theme.
 * The binding for activity_main must expose the drawer layout as its root, with the toolbar and
 * drawer menu inside it. Every layout that the generated AppDataBinderMapper matches must inflate
 * into a non-null binding, 115 in all.
 */
package jp.obririx.eam.link.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.obririx.eam.link.AppDataBinderMapper;
import jp.obririx.eam.link.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BindingLayoutsTest {

    private LayoutInflater inflater() {
        // get() creates the activity without running its lifecycle, so it serves only as a context
        // that can carry the theme.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        activity.setTheme(R.style.AppTheme);
        return LayoutInflater.from(activity);
    }

    @Test
    public void mainLayoutBindsToolbarAndDrawerList() {
        MainBinding binding = DataBindingUtil.inflate(inflater(), R.layout.activity_main, null, false);
        assertSame(binding.getRoot(), binding.drawerLayout);
        assertNotNull(binding.toolbar);
        assertNotNull(binding.drawerMenu);
        assertSame(binding.drawerLayout, binding.drawerMenu.getParent());
    }

    @Test
    public void everyMapperLayoutInflatesIntoItsBinding() throws Exception {
        AppDataBinderMapper mapper = new AppDataBinderMapper();
        LayoutInflater inflater = inflater();
        FrameLayout parent = new FrameLayout(inflater.getContext());
        List<String> bound = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            int layoutId = field.getInt(null);
            // The mapper is asked by tag; for example, the field activity_main gives the key
            // "layout/activity_main_0". A layout whose id the mapper does not return for that key
            // is skipped.
            if (mapper.getLayoutId("layout/" + field.getName() + "_0") != layoutId) {
                continue;
            }
            // Passing a parent with attach set to false lets the root's layout params resolve
            // without adding the view to the parent.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, parent, false);
            assertNotNull(field.getName(), binding);
            bound.add(field.getName());
        }
        // Adding or removing a data-binding layout changes this count.
        assertEquals(115, bound.size());
    }
}
