/*
 * Uses reflection to check every static int field in six id holder classes against the app's
 * Resources. Each id must resolve to a resource whose entry name equals the field name and whose
 * type is the one paired with its holder.
 */
package app.print.ids;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import app.ui.resources.StringResourceIds;
import app.ui.theme.DrawableIds;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    /** Each fixed number in the id holders still names the resource of the field's name and type. */
    @Test
    public void fixedNumbersNameTheirResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Object[][] holders = {
                {ViewIds.class, "id"}, {PrintArrayIds.class, "array"},
                {IntegerResources.class, "integer"}, {MenuLayoutResources.class, "menu"},
                {DrawableIds.class, "drawable"}, {StringResourceIds.class, "string"}};
        for (Object[] holder : holders) {
            for (Field field : ((Class<?>) holder[0]).getDeclaredFields()) {
                // Only static int fields hold resource ids; any other field is skipped.
                if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // The field is static, so it is read without an instance.
                int id = field.getInt(null);
                // An id that no longer exists makes getResourceEntryName throw
                // Resources.NotFoundException, which fails the test.
                assertEquals(field.getName(), res.getResourceEntryName(id));
                // The field name is the failure message, so a type mismatch points at the
                // offending field.
                assertEquals(field.getName(), holder[1], res.getResourceTypeName(id));
            }
        }
    }
}
