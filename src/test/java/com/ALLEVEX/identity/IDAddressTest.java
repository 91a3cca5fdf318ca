package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;

import com.ALLEVEX.identity.Utils.IDAddress;

import org.junit.Test;

/** The region lookup reads the first table, then the second (legacy) one. */
public class IDAddressTest {

	@Test
	public void regionComesFromEitherTable() {
		assertEquals("福建省福州市鼓楼区", IDAddress.getAddress("350102199003074514"));
		assertEquals("浙江省余姚市", IDAddress.getAddress("339001199001011234"));
		assertEquals("安徽省合肥市瑶海区", IDAddress.getAddress("340102198001011234"));
		assertEquals("", IDAddress.getAddress("990101199001011234"));
	}
}
