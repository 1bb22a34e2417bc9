/*
 * Checks on the JVM through Robolectric that the app's resources load and behave: manifest label,
 * theme and icon, then every string, array, layout, view id, drawable, colour, dimension, style,
 * animation and raw file. The ids helper turns each nested R class into a name-to-id map by
 * reflection, so each test walks a whole resource type and uses the field name as the assertion
 * message. A few spot checks then pin specific values, view classes and widget wiring.
 */
package com.lorvelin.cat110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets these from the runtime
     * application Robolectric prepared.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    /**
     * Reads every public field of an R nested class as a static int; the null receiver works
     * because those fields are static.
     */
    private static Map<String, Integer> ids(Class<?> type) throws IllegalAccessException {
        Map<String, Integer> ids = new LinkedHashMap<>();
        for (Field field : type.getFields()) {
            ids.put(field.getName(), field.getInt(null));
        }
        return ids;
    }

    @Test
    public void appStartsWithItsLabelAndTheme() {
        assertEquals("com.lorvelin.cat110", app.getPackageName());
        assertEquals(app.getString(R.string.app_name),
                app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
        // The manifest theme and icon are stored as resource ids, so they compare directly with
        // the R constants.
        assertEquals(R.style.AppTheme, app.getApplicationInfo().theme);
        assertEquals(R.drawable.icon, app.getApplicationInfo().icon);
    }

    @Test
    public void textsAndArraysLoad() throws Exception {
        for (Map.Entry<String, Integer> string : ids(R.string.class).entrySet()) {
            // An empty string fails with the field name as the message.
            assertFalse(string.getKey(), app.getString(string.getValue()).isEmpty());
        }
        for (Map.Entry<String, Integer> array : ids(R.array.class).entrySet()) {
            assertTrue(array.getKey(), res.getStringArray(array.getValue()).length > 0);
        }
        assertEquals("User locked", app.getString(R.string.EE_DVR_USER_LOCKED));
        assertEquals(7, res.getStringArray(R.array.week_day).length);
        String[] picTypes = res.getStringArray(R.array.pic_type);
        // The pic_type array must start with the "all" string and end with the "lapse" string, not
        // just contain them.
        assertEquals(app.getString(R.string.device_pic_type_all), picTypes[0]);
        assertEquals(app.getString(R.string.device_pic_type_lapse), picTypes[picTypes.length - 1]);
    }

    @Test
    public void layoutsInflateWithTheirViews() throws Exception {
        // Inflating through the manifest theme lets theme attributes referenced in layouts
        // resolve; a null parent inflates each root as a standalone view.
        Context themed = new ContextThemeWrapper(app, app.getApplicationInfo().theme);
        LayoutInflater inflater = LayoutInflater.from(themed);
        Map<Integer, View> layouts = new LinkedHashMap<>();
        for (int layout : ids(R.layout.class).values()) {
            layouts.put(layout, inflater.inflate(layout, null));
        }
        List<String> missing = new ArrayList<>();
        for (Map.Entry<String, Integer> id : ids(R.id.class).entrySet()) {
            boolean found = false;
            // Every layout is scanned even after a match, since |= has no early exit.
            for (View layout : layouts.values()) {
                found |= layout.findViewById(id.getValue()) != null;
            }
            if (!found) {
                missing.add(id.getKey());
            }
        }
        // Comparing against an empty list makes a failure print the names of all ids found in no
        // layout, not just the first.
        assertEquals(new ArrayList<String>(), missing);

        EditText passwd = layouts.get(R.layout.tip_input_passwd).findViewById(R.id.editPasswd);
        // getClass equality demands the exact class, so a subclass of EditText would fail.
        assertEquals(EditText.class, passwd.getClass());
        assertTrue("password is hidden", passwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        View records = layouts.get(R.layout.activity_device_record_list);
        assertEquals(ListView.class, records.findViewById(R.id.lv_records).getClass());
        assertEquals(RadioGroup.class, records.findViewById(R.id.rg_way_to_get_video).getClass());
        assertEquals(RadioButton.class, records.findViewById(R.id.rb_by_file).getClass());
        assertEquals(SeekBar.class, records.findViewById(R.id.videoProgressSeekBar).getClass());
        assertEquals(FrameLayout.class, layouts.get(R.layout.activity_device_camera).findViewById(R.id.funVideoView).getClass());
        assertEquals(GridView.class,
                layouts.get(R.layout.activity_device_camera_channelspreview).findViewById(R.id.Frames_grid_view).getClass());
        assertEquals(Button.class, layouts.get(R.layout.button_save).findViewById(R.id.btnSave).getClass());
        assertEquals(ImageView.class,
                layouts.get(R.layout.screenshot_preview).findViewById(R.id.iv_screenshot_preview).getClass());
        // The root of right_spinner_item must itself be a TextView, as
        // ArrayAdapter.createFromResource needs when no text view id is given.
        assertEquals(TextView.class, layouts.get(R.layout.right_spinner_item).getClass());

        // A fresh copy is inflated, separate from the one kept in layouts.
        View storage = inflater.inflate(R.layout.activity_device_setup_storage, null);
        RadioButton stop = storage.findViewById(R.id.rbRecordStop);
        stop.performClick();
        ((RadioButton) storage.findViewById(R.id.rbRecordCycle)).performClick();
        // Clicking cycle after stop unchecks stop only if both buttons sit in the same RadioGroup.
        assertFalse("record-full choices are exclusive", stop.isChecked());

        View setup = inflater.inflate(R.layout.activity_device_setup_record, null);
        TextView title = setup.findViewById(R.id.titleSetupRecordMode);
        title.setText(R.string.device_setup_record_mode);
        Spinner mode = setup.findViewById(R.id.setupRecordModeSpinner);
        mode.setAdapter(ArrayAdapter.createFromResource(app,
                R.array.device_setup_record_mode_values, R.layout.right_spinner_item));
        assertEquals("Record mode", title.getText().toString());
        // The spinner shows one row per array entry, so an array of n values gives a count of n.
        assertEquals(res.getStringArray(R.array.device_setup_record_mode_values).length, mode.getCount());
    }

    @Test
    public void drawablesColoursDimensionsStylesAndAnimsLoad() throws Exception {
        for (Map.Entry<String, Integer> drawable : ids(R.drawable.class).entrySet()) {
            assertNotNull(drawable.getKey(), app.getDrawable(drawable.getValue()));
        }
        for (int colour : ids(R.color.class).values()) {
            // Only loading is checked; the value is ignored, so any unresolvable colour fails by
            // exception.
            res.getColor(colour, null);
        }
        assertEquals(Color.WHITE, res.getColor(R.color.white, null));
        assertEquals(Color.TRANSPARENT, res.getColor(R.color.transparent, null));
        for (Map.Entry<String, Integer> dimen : ids(R.dimen.class).entrySet()) {
            // Strictly positive, so a dimension of zero fails as well as a negative one.
            assertTrue(dimen.getKey(), res.getDimension(dimen.getValue()) > 0);
        }
        for (int style : ids(R.style.class).values()) {
            // Each style goes onto a new theme, so one style cannot mask a broken parent in
            // another.
            res.newTheme().applyStyle(style, true);
        }
        Resources.Theme dialog = res.newTheme();
        dialog.applyStyle(R.style.dialog_animation, true);
        TypedArray anims = dialog.obtainStyledAttributes(
                new int[] {android.R.attr.windowEnterAnimation, android.R.attr.windowExitAnimation});
        assertEquals(R.anim.dialog_center_in, anims.getResourceId(0, 0));
        assertEquals(R.anim.dialog_center_out, anims.getResourceId(1, 0));
        anims.recycle();
        for (int anim : ids(R.anim.class).values()) {
            Animation animation = AnimationUtils.loadAnimation(app, anim);
            // AnimationUtils returns an AnimationSet for a set root, so each anim file must hold a
            // single scale element.
            assertEquals(ScaleAnimation.class, animation.getClass());
        }
    }

    @Test
    public void rawResourcesOpen() throws Exception {
        for (int raw : ids(R.raw.class).values()) {
            try (InputStream in = res.openRawResource(raw)) {
                // Reading one byte proves the stream opens; an empty file still passes, since read
                // then returns -1.
                in.read();
            }
        }
    }
}
