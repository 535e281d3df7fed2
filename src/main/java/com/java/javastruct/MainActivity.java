/*
 * Maps a raw byte array onto a javolution Struct. onCreate wraps an 18-byte array as a
 * little-endian buffer and binds the struct at offset 0. It then overwrites the 16-bit field and
 * logs the result.
 */
package com.java.javastruct;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.norribex.smartthermal.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javolution.io.Struct;

/**
 * 结构体写法
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_struct);

		// 实例化结构体
		DemoStruct st = new DemoStruct();
		// 设置结构体字节序，默认大尾序(big endian)

		// 假设这是解析回来的字节数组
		byte[] bts = new byte[16 + 2];
		bts[0] = (byte) (67);
		bts[1] = (byte) (69);
		bts[2] = (byte) (77);
		bts[3] = (byte) (255);
		// 下面是FPGA_Level
		bts[16] = (byte) (80);
		bts[17] = (byte) (6);

		// 将字节数组复制到结构体
		st.setByteBuffer(ByteBuffer.wrap(bts).order(ByteOrder.LITTLE_ENDIAN), 0);
		// FPGA_Level occupies bytes 16 and 17. Read little-endian, the bytes 80 and 6 give
		// 6*256+80 = 1616 before this write. Afterwards 1664 (0x0680) is stored as 0x80, 0x06.
		st.FPGA_Level.set((short) 1664);
		Log.e("====>", " " + st.FPGA_Level.get());
	}

	/**
	 * Field order fixes the layout: 16 bytes of text at offset 0, then a 2-byte signed value at
	 * offset 16, which matches the array size 16 + 2.
	 */
	class DemoStruct extends Struct {
		UTF8String text = new UTF8String(16);
		Signed16 FPGA_Level = new Signed16();

		@Override
		public ByteOrder byteOrder() {
			return ByteOrder.LITTLE_ENDIAN;
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.struct, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		if (id == R.drawable.activity_back) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
