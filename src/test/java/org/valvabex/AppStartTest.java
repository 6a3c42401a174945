/*
 * Boots the application under Robolectric and checks what startup leaves behind. The app class
 * must come from the manifest, the helper's database must hold the four ORMLite tables, and the
 * settings repository must hold a 16-byte crypt key.
 */
package org.valvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.valvabex.common.database.LocalDBHelper;

import org.valvabex.repository.AppSettingsRepository;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void appStartsWithItsTablesSettingsAndKey() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ValvabexApp);
		SQLiteDatabase db = LocalDBHelper.getHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Set<String> tables = new HashSet<String>();
		// sqlite_master lists every schema object, and filtering on type table leaves out indexes
		// and views. containsAll lets other tables exist alongside the four required ones.
		Cursor c = db.rawQuery("select name from sqlite_master where type = ?", new String[] {"table"});
		while (c.moveToNext()) tables.add(c.getString(0));
		c.close();
		assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList(
				"retailer", "news_item", "featured_news_item", "image_cache_info")));
		byte[] key = AppSettingsRepository.getInstance().getCryptKey();
		assertNotNull(key);
		assertEquals(16, key.length);
	}
}
