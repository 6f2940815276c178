/*
 * Converts a signature drawn in a KiccSignView into a 128×64, one-bit-per-pixel BMP file, and also
 * into a bare 1024-byte pixel buffer. When the button is clicked, the activity renders the view
 * into a bitmap and shows it. It then writes the bitmap out through Image2Kiccbmp and, when that
 * returns 0, shows the decoded file beside it. Both converters scale to 128×64, turn each row into
 * a "○"/"●" string by thresholding, and pack every eight characters into one byte with dotcheck.
 * int2byte narrows the packed ints to bytes.
 */
package kr.co.zendero.KiccSaveBmp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;

public class KiccSaveBmp extends Activity {
	ImageView bmp_original;
	ImageView bmp_change;
	Button bt_change;
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        bmp_original = findViewById(R.id.bmp_original);
        bmp_change = findViewById(R.id.bmp_change);
        bt_change = findViewById(R.id.bt_change);
        final KiccSignView sign = findViewById(R.id.sign);
        bt_change.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v)
        	{
        		// The bitmap takes the view's current size, so the view must already be laid out
        		// with a non-zero width and height. draw runs onDraw, which paints the white
        		// background and the stroke path into it.
        		sign.mBitmap = Bitmap.createBitmap(sign.getWidth(), sign.getHeight(), Bitmap.Config.ARGB_8888);
        		sign.draw(new Canvas(sign.mBitmap));
        		bmp_original.setImageBitmap(sign.mBitmap);
        		String filename = getFilesDir() + "/sign.bmp";
        		// Only a 0 result means the file was written; on -1 the second image is left as it
        		// was.
        		if(Image2Kiccbmp(sign.mBitmap, filename) == 0)
        			bmp_change.setImageBitmap(BitmapFactory.decodeFile(filename));
        	}
        });
    }

	//128*64 bitmap 파일을 Kicc용 bitmap파일로 저장한다.
    public static int Image2Kiccbmp(Bitmap bitmap,String filename)
    {    	
    	// Any input size is stretched or shrunk to 128×64 with filtering, so the loops below
    	// always see 64 rows of 128 pixels and fill exactly 1024 bytes.
    	Bitmap signresized = Bitmap.createScaledBitmap(bitmap, 128, 64, true);    	
    	int width = signresized.getWidth();
		int height = signresized.getHeight();
		int templine;  
		int ret =0;
		
		int [] pixels = new int[1024];
		int p_cnt =0;
		
		int onecolor;
		String temp="";
		
		for(int h=0; h<height; h++) //64
		{      
			temp="";
			for(int w=0;w<width;w++)//128
			{
				int pixel = signresized.getPixel(w,h);

				// Masking with 0xff keeps only the lowest byte of the ARGB int, the blue channel.
				// Above 127 counts as light ("○", bit 1); otherwise it is dark ("●", bit 0).
				onecolor = 0x000000ff&pixel;
				if(onecolor>127) 
					temp=temp+"○";
				else 
					temp=temp+"●";
				// After every eighth pixel of a row, the last eight characters are packed. For
				// w=7, i runs 0..7 and i%8 maps them to weights 128..1, so the leftmost pixel is
				// the high bit: one light pixel followed by seven dark ones gives 128.
				if((w+1)%8 ==0)	
				{
					templine = 0;
					for(int i=w-7;i<w+1;i++)
					{
						switch(i%8)
						{
							case 0:
								templine = templine + dotcheck(temp.substring(i, i+1))*128;
								break;
							case 1:
								templine = templine + dotcheck(temp.substring(i, i+1))*64;
								break;
							case 2:
								templine = templine + dotcheck(temp.substring(i, i+1))*32;
								break;
							case 3:
								templine = templine + dotcheck(temp.substring(i, i+1))*16;
								break;
							case 4:
								templine = templine + dotcheck(temp.substring(i, i+1))*8;
								break;
							case 5:
								templine = templine + dotcheck(temp.substring(i, i+1))*4;
								break;
							case 6:
								templine = templine + dotcheck(temp.substring(i, i+1))*2;
								break;
							case 7:
								templine = templine + dotcheck(temp.substring(i, i+1));
								break;
						}
					}										 //(w/8)=0~15
					// Each row h yields 16 bytes, so the byte for columns 8k..8k+7 lands at index
					// 16*h+k.
					pixels[p_cnt++] = templine; 
				}
			}
		}

		// Header and palette bytes are kept as ints here and narrowed later by int2byte; any slot
		// not set stays 0.
		int [] bmpFileHeader = new int[14];  //BMPFILEHEADER 14byte
		int [] bmpInfoHeader = new int[40];  //BMPINFOHEADER 40byte
		int [] bmpColorTable = new int[8];   //BMPCOLORTABLE 8byte
		int [] bmpRawData 	 = new int[1024];  //16바이트 비트맵 라인* 64라인 =1024byte 

		bmpFileHeader[0] = 0x42; 
		bmpFileHeader[1] = 0x4D; 
		bmpFileHeader[2] = 0x3e; 
		bmpFileHeader[3] = 0x04;
		bmpFileHeader[10]= 0x3e;  
    
		bmpInfoHeader[0] = 0x28; 
		bmpInfoHeader[4] = 0x80; 
		bmpInfoHeader[8] = 0x40; 
		bmpInfoHeader[12]= 0x01; 
		bmpInfoHeader[14]= 0x01;
		bmpInfoHeader[21]= 0x04; 
		bmpInfoHeader[24]= 0xc4; 
		bmpInfoHeader[25]= 0x0e; 
		bmpInfoHeader[28]= 0xc4; 
		bmpInfoHeader[29]= 0x0e;     
    
    
		bmpColorTable[4] = 0xff; 
		bmpColorTable[5] = 0xff;
		bmpColorTable[6] = 0xff;
	
		int cnt=0;
		// Rows are copied from last to first, so the file stores the bottom row first, which is
		// the BMP order for a positive height. Each row is 16 bytes, already a multiple of four,
		// so no padding is needed.
		for(int j=63; j>=0; j--)
		{
			for(int i=0; i<16; i++)
			{
				bmpRawData[cnt++] = pixels[16*j+i];
			}
		}
		// Offsets 0, 14, 54 and 62 follow from the sizes of the header, info header and color
		// table placed before the pixel data.
		int [] signBmpData = new int[1086];  //14+40+8+1024        	
		System.arraycopy(bmpFileHeader,0,signBmpData,0,14);	//BMPFILEHEADER 14byte 붙이기
		System.arraycopy(bmpInfoHeader,0,signBmpData,14,40); //BMPINFOHEADER 40byte 붙이기
		System.arraycopy(bmpColorTable,0,signBmpData,54,8); //BMPCOLORTABLE 8byte 붙이기        
		System.arraycopy(bmpRawData,0,signBmpData,62,1024); // 16바이트 비트맵 라인* 64라인 =1024byte 붙이기
    
		byte [] signBmpDataByte = new byte [1086];  // 14+40+8+1024   
    
		signBmpDataByte = int2byte(signBmpData);
    
		FileOutputStream fos;
	
		try {
			fos = new FileOutputStream(filename);			
			try {
				fos.write(signBmpDataByte);
			}
			finally {
				fos.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// A failure to open or write the file is reported only through the -1 return value.
			ret=-1;
		}
		return ret;
    }
    
    //1024byte rawdata 만들기 .... 
    public static byte[] Image2RawData1024(Bitmap bitmap)
    {
    	// Scaling and packing match Image2Kiccbmp, but here the rows stay in top-to-bottom order
    	// and no header is added.
    	Bitmap signresized = Bitmap.createScaledBitmap(bitmap, 128, 64, true);
    	byte[] signBmpDataByte = new byte[1024];   	
    	int width = signresized.getWidth();
		int height = signresized.getHeight();
		int templine=0;		
		int [] pixels = new int [1024]; 
		int p_cnt =0;
		int onecolor;
		String temp="";
		for(int h=0; h<height; h++) //64
		{
			temp="";
			
			for(int w=0;w<width;w++)//128
			{
				int pixel = signresized.getPixel(w,h);

				onecolor = 0x000000ff&pixel;
				if(onecolor>127) 
					temp=temp+"○";
				else
					temp=temp+"●";
				if((w+1)%8 ==0)	
				{
					templine=0;
					for(int i=w-7;i<w+1;i++)
					{
						switch(i%8){
						case 0:
							templine=templine+dotcheck(temp.substring(i, i+1))*128;
							break;
						case 1:
							templine=templine+dotcheck(temp.substring(i, i+1))*64;
							break;
						case 2:
							templine=templine+dotcheck(temp.substring(i, i+1))*32;
							break;
						case 3:
							templine=templine+dotcheck(temp.substring(i, i+1))*16;
							break;
						case 4:
							templine=templine+dotcheck(temp.substring(i, i+1))*8;
							break;
						case 5:
							templine=templine+dotcheck(temp.substring(i, i+1))*4;
							break;
						case 6:
							templine=templine+dotcheck(temp.substring(i, i+1))*2;
							break;
						case 7:
							templine=templine+dotcheck(temp.substring(i, i+1));
							break;
						}
					}	//(w/8)=0~15
					pixels[p_cnt++] = templine;	 
				}
			}
			// Logs each row's "○"/"●" string, which gives a text picture of the signature.
			Log.e("@@@@",temp);
		}
		
		int [] bmpRawData = new int[1024];
		
		int cnt=0;
		// XOR with 0xff flips all eight bits, so dark pixels become 1. For example, a packed 128
		// (one light pixel, then seven dark) becomes 127.
		for(int j=0; j<64; j++)
		{
			for(int i=0; i<16; i++)
			{
				// 비트 반전
				bmpRawData[cnt++] = pixels[16*j+i]^0xff;
			}
		}      
		
		signBmpDataByte = int2byte(bmpRawData); 
		return signBmpDataByte;
    }
    
    /**
     * Keeps only the low eight bits of each int, so values 128..255 turn into negative bytes. For
     * example, 255 becomes -1, which is the same bit pattern once written.
     */
    public static byte[] int2byte(int[] src) { 
		int srcLength = src.length; 
		byte[] dst = new byte[srcLength]; 

		for (int i = 0; i < srcLength; i++) { 
			int x = src[i];
			dst[i] = (byte) (x & 0xFF); 					// ff로 한번 걸러주고
		} 
		return dst; 
		} 
   
    /**
     * Returns 1 only for the exact light marker "○"; anything else, including "●", counts as 0.
     */
    public static int dotcheck(String dot)
    {
		if(dot.equals("○"))
			return 1; 
		else
			return 0;
    }
    
	/**
	 * Adding 256 forces a three-digit hex string, and its leading "1" is then dropped, so each
	 * byte prints as two digits: 0x0A gives 266, then "10a", then "0a".
	 */
	public static String toHexString(byte[] buf)

	{

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < buf.length; i++) {

			sb.append(Integer.toHexString(256 + (buf[i] & 0xFF)).substring(1));

		}

		return sb.toString();

	} 
}
