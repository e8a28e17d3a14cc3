/*
 * Checks the ordering and lookup of SortedRecordMap, whose keys are RecordKeys built from a name,
 * an Owner id and a boolean flag. Keys iterate by name, then by owner id, with nulls first, and
 * get returns the stored instance for an equal key.
 */
package LorreVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SortedRecordMapTest
{
	private static RecordKey key(String name, String ownerId)
	{
		return new RecordKey(name, new RecordKey.Owner(ownerId), false);
	}

	@Test
	void keysComeOutByNameThenOwnerIdAndALookupFindsTheStoredKey()
	{
		SortedRecordMap map = new SortedRecordMap();
		RecordKey customer2 = key("customer", "2");
		for (RecordKey key : List.of(key("item", "1"), customer2, key("customer", "1"), key("account", "9")))
		{
			map.put(key, key);
		}

		List<String> order = new ArrayList<>();
		for (RecordKey key : map.keySet())
		{
			order.add(key.getName() + "/" + key.getOwner().getId());
		}
		assertEquals(List.of("account/9", "customer/1", "customer/2", "item/1"), order);
		// A fresh but equal key finds the stored instance, so lookups compare keys by content, not
		// identity.
		assertSame(customer2, map.get(key("customer", "2")));
	}

	@Test
	void nullNamesAndIdsSortFirstAndAPlaceholderFindsOnlyAPlaceholder()
	{
		SortedRecordMap map = new SortedRecordMap();
		for (RecordKey key : List.of(key("item", "1"), key("item", null), key(null, "5")))
		{
			map.put(key, key);
		}
		assertNull(map.firstKey().getName());
		assertNull(map.higherKey(map.firstKey()).getOwner().getId());
		assertEquals(3, map.size());

		// A key with the flag set does not match the unflagged key with the same name and id. It
		// sorts before even the null-name key and is stored only once, however often it is put.
		RecordKey placeholder = new RecordKey("item", new RecordKey.Owner("1"), true);
		assertNull(map.get(placeholder));
		map.put(placeholder, placeholder);
		map.put(placeholder, placeholder);
		assertEquals(4, map.size());
		assertSame(placeholder, map.firstKey());
		assertSame(placeholder, map.get(new RecordKey("item", new RecordKey.Owner("1"), true)));
	}
}
