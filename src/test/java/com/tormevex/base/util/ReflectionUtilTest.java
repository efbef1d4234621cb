/*
 * Checks ReflectionUtil in both directions: filling typed objects from a parsed map, and turning
 * an object's set fields into form pairs.
 */
package com.tormevex.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReflectionUtilTest {

    static class Item {
        Long id;
        String name;
        List<Item> children;
    }

    @Test
    public void fillsTypedObjectsFromTheNestedDatasList() {
        // Gson parses into a raw HashMap, so numbers arrive as doubles such as 12.0, and the util
        // must turn them into Long fields, nested lists included.
        HashMap map = new Gson().fromJson(
                "{\"datas\":[{\"id\":12,\"name\":\"甲\",\"children\":[{\"id\":3,\"name\":\"乙\"}]},{\"id\":5}],\"total\":2}",
                HashMap.class);
        // The items come from the datas list; total is not part of the result.
        List<Item> items = ReflectionUtil.fillMapByReflect(Item.class, map);
        assertEquals(2, items.size());
        assertEquals(Long.valueOf(12), items.get(0).id);
        assertEquals("甲", items.get(0).name);
        assertEquals("乙", items.get(0).children.get(0).name);
        assertEquals(Long.valueOf(5), items.get(1).id);
        // A map with no datas gives an empty list.
        assertTrue(ReflectionUtil.fillMapByReflect(Item.class, new HashMap()).isEmpty());
    }

    @Test
    public void postsOnlyTheNonNullFields() {
        Item item = new Item();
        item.id = 9L;
        List<NameValuePair> pairs = ReflectionUtil.getPostUrlDataByReflect(item);
        assertEquals(1, pairs.size());
        assertEquals("id", pairs.get(0).getName());
        assertEquals("9", pairs.get(0).getValue());
    }
}
