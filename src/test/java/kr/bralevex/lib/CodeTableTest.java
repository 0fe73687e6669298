/*
 * Robolectric tests of the common-code table: each test empties the table with initTable, inserts
 * a JSON array of rows built by row, and checks what getQuery returns. The first stores two
 * country and two region rows and reads them by group and by parent code; the second shows that a
 * batch with one broken row is rejected as a whole.
 */
package kr.bralevex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The code table FR_81102 replies with is stored by CodeUtil.insertAllCode(rows, 8000) and read
 * back per group code by getQuery, which the screens use for countries, regions and categories.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeTableTest {

	/**
	 * Builds a complete row; other1 and other2 are values the tests read back, and for region rows
	 * other2 holds the country code that getQuery("지역", "KR") filters on.
	 */
	private static JSONObject row(String code, String name, String group, int order, String other1, String other2) throws Exception {
		JSONObject o = new JSONObject();
		o.put("code", code);
		o.put("code_name", name);
		o.put("group_code", group);
		o.put("order_num", order);
		o.put("regdate", "2024-01-01 00:00:00");
		o.put("img", "");
		o.put("other1", other1);
		o.put("other2", other2);
		return o;
	}

	@Test
	public void storedRowsAreReadBackByGroupInOrder() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		CodeUtil codeUtil = CodeUtil.getInstance(context);
		// JP is inserted before KR but with order_num 2, so the expected KR-then-JP result shows
		// getQuery sorts by order_num, not insertion order.
		JSONArray rows = new JSONArray()
				.put(row("JP", "일본", "CNT", 2, "Japan", "81"))
				.put(row("KR", "대한민국", "CNT", 1, "Korea", "82"))
				.put(row("LOC0101", "서울", "LOC", 1, "Seoul", "KR"))
				.put(row("LOC0201", "도쿄", "LOC", 1, "Tokyo", "JP"));

		// Emptying the table first keeps rows from the other test out of the counts.
		codeUtil.initTable(DBbase.TABLE_COMMON_CODE);
		assertTrue(codeUtil.insertAllCode(rows, 8000));

		// "국가" returns the CNT rows and "지역" the LOC rows, so getQuery maps these labels to group
		// codes.
		JSONArray countries = codeUtil.getQuery("국가");
		assertEquals(2, countries.length());
		assertEquals("KR", countries.getJSONObject(0).getString("code"));
		assertEquals("Korea", countries.getJSONObject(0).getString("other1"));
		assertEquals("JP", countries.getJSONObject(1).getString("code"));

		JSONArray regions = codeUtil.getQuery("지역", "KR");
		assertEquals(1, regions.length());
		assertEquals("서울", regions.getJSONObject(0).getString("code_name"));
	}

	@Test
	public void aRowMissingAFieldStoresNoneOfTheBatch() throws Exception {
		CodeUtil codeUtil = CodeUtil.getInstance(RuntimeEnvironment.getApplication());
		JSONObject broken = row("US", "미국", "CNT", 2, "USA", "1");
		broken.remove("other2");

		codeUtil.initTable(DBbase.TABLE_COMMON_CODE);
		// Removing other2 makes the insert return false, and the count of 0 below shows the valid
		// first row was not kept either.
		assertFalse(codeUtil.insertAllCode(new JSONArray().put(row("KR", "대한민국", "CNT", 1, "Korea", "82")).put(broken), 8000));

		assertEquals(0, codeUtil.getQuery("국가").length());
	}
}
