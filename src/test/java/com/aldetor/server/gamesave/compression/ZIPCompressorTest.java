package com.aldetor.server.gamesave.compression;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class ZIPCompressorTest {

	@Test
	public void compressedObjectReadsBackEqual() throws Exception {
		HashMap<String, String> data = new HashMap<String, String>();
		for (int i = 0; i < 200; i++)
			data.put("country" + i, "city " + i);
		byte[] packed = ZIPCompressor.createCompressedObject(data);
		assertEquals(data, ZIPCompressor.createDecompressedObject(packed));
	}
}
