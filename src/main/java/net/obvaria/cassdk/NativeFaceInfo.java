/*
 * Turns one 61-double native detection record into a CodeInfo. The constructors copy the record
 * from a detection buffer or rebuild it from another CodeInfo's facial data. init then decodes the
 * rectangle, angles, eye centres, mouth, nose, quality, clarity, brightness and confidence. It
 * also stores the record back as facial-data bytes, so toNative can reconstruct it from any
 * CodeInfo that carries them.
 */
package net.obvaria.cassdk;

import net.obvaria.sdk.CodeInfo;
import net.obvaria.sdk.EyeInfo;
import net.obvaria.sdk.FAngle;
import net.obvaria.sdk.FInt2;
import net.obvaria.sdk.FRect;
import net.obvaria.utils.Assert;
import net.obvaria.utils.BufferUtils;

/**
 * 原生格式脸部信息(用于访问 nativeDetect 返回的数组数据)
 */
public class NativeFaceInfo extends CodeInfo{
	private static final long serialVersionUID = 1L;
	double quality;
	int clarity;
	int brightness;
	FInt2[] points ;
	double confidence;
	/**
	 * Private 61-element copy of the native record, indexed by FieldIndex ordinals.
	 */
	double[] nativeData;
	/**
	 * {@link NativeFaceInfo#nativeData }数据的元素索引值
	 *
	 */
	enum FieldIndex{
		/** pos中Left值 */
		FRECT_LEFT,		/** pos中Top值*/
		FRECT_TOP, /** pos中Width值*/
		FRECT_WIDTH, /** pos中Height值*/
		FRECT_HEIGHT, /** fdResult.score,0-1之间数字,损坏类为0,完好为1 */
		FD_QUALITY, /** angle.Roll值*/
		FANGLE_ROLL, /** angle.Yaw值	*/
		FANGLE_YAW, /** angle.Pitch值*/
		FANGLE_PITCH, /** 图象清晰度，0 -- 100,; 98是完好图象 */
		FD_CLARITY, /** 图像明亮度，0 -- 255*/
		FD_BRIGHTNESS ,/** 第0标记点x值*/
		FD_POINT0_X,/** 第0标记点y值*/
		FD_POINT0_Y,/** 第1标记点x值*/
		FD_POINT1_X,/** 第1标记点y值*/
		FD_POINT1_Y,/** 第2标记点x值*/
		FD_POINT2_X, /** 第2标记点y值*/
		FD_POINT2_Y, /** 第3标记点x值*/
		FD_POINT3_X, /** 第3标记点y值*/
		FD_POINT3_Y, /** 第4标记点x值*/
		FD_POINT4_X, /** 第4标记点y值*/
		FD_POINT4_Y, /** 第5标记点x值*/
		FD_POINT5_X, /** 第5标记点y值*/
		FD_POINT5_Y,/** 第6标记点x值*/
		FD_POINT6_X,/** 第6标记点y值*/
		FD_POINT6_Y,/** 第7标记点x值*/
		FD_POINT7_X,/** 第7标记点y值*/
		FD_POINT7_Y,/** 第8标记点x值*/
		FD_POINT8_X,/** 第8标记点y值*/
		FD_POINT8_Y,/** 第9标记点x值*/
		FD_POINT9_X,/** 第9标记点y值*/
		FD_POINT9_Y,/** 第10标记点x值*/
		FD_POINT10_X,/** 第10标记点y值*/
		FD_POINT10_Y,/** 第11标记点x值*/
		FD_POINT11_X,/** 第11标记点y值*/
		FD_POINT11_Y,/** 第12标记点x值*/
		FD_POINT12_X,/** 第12标记点y值*/
		FD_POINT12_Y,/** 第13标记点x值*/
		FD_POINT13_X,/** 第13标记点y值*/
		FD_POINT13_Y,/** 第14标记点x值*/
		FD_POINT14_X,/** 第14标记点y值*/
		FD_POINT14_Y,/** 第15标记点x值*/
		FD_POINT15_X,/** 第15标记点y值*/
		FD_POINT15_Y,/** 第16标记点x值*/
		FD_POINT16_X,/** 第16标记点y值*/
		FD_POINT16_Y,/** 第17标记点x值*/
		FD_POINT17_X,/** 第17标记点y值*/
		FD_POINT17_Y,/** 第18标记点x值*/
		FD_POINT18_X,/** 第18标记点y值*/
		FD_POINT18_Y,/** 第19标记点x值*/
		FD_POINT19_X,/** 第19标记点y值*/
		FD_POINT19_Y,/** 第20标记点x值*/
		FD_POINT20_X,/** 第20标记点y值*/
		FD_POINT20_Y,/** 第21标记点x值*/
		FD_POINT21_X,/** 第21标记点y值*/
		FD_POINT21_Y,/** 第22标记点x值*/
		FD_POINT22_X,/** 第22标记点y值*/
		FD_POINT22_Y,/** 第23标记点x值*/
		FD_POINT23_X,/** 第23标记点y值*/
		FD_POINT23_Y,/** 第24标记点x值*/
		FD_POINT24_X, /** 第24标记点y值*/
		FD_POINT24_Y,/** nativeData中confidence值*/
		/**
		 * Confidence sits at ordinal 60: rectangle, quality, three angles, clarity and brightness
		 * take 0 to 9, the 25 point pairs take 10 to 59, so the 61 constants match FDDATA_LEN;
		 * init reads by ordinal, so reordering constants changes which slot every field reads.
		 */
		FD_CONFIDENCE
	};
	/**
	 * 构造函数
	 * @param nativeData 
	 */
	public NativeFaceInfo(double[] nativeData) {
		this(nativeData, 0);
	}
	/**
	 * 构造函数
	 * @param nativeData
	 * @param start
	 */
	public NativeFaceInfo(double[] nativeData,int start) {
		init(nativeData,start);
	}
	/**
	 * 构造函数
	 * @param codeInfo
	 */
	public NativeFaceInfo(CodeInfo codeInfo){
		// The CodeInfo's facial data must be the byte form of a record written by init; it is
		// converted back to doubles and must hold at least 61 of them (488 bytes).
		Assert.notNull(codeInfo,"codeinfo");
		byte[] facialData = codeInfo.getFacialData();
		Assert.notNull(facialData,"facialData");
		init(BufferUtils.asDoubleArray(facialData), 0);
	}
	/**
	 * 初始化
	 * @param nativeData
	 * @param start
	 */
	private void init(double[] nativeData,int start){
		Assert.isTrue(start >= 0,"start>=0","invalid start");
		// Precondition: at least 61 values must exist from start onward, e.g. a 1952-double buffer
		// accepts start up to 1891.
		Assert.isTrue(nativeData != null && nativeData.length - start >= CasAndroidConfigProvider.FDDATA_LEN,"nativeData!=null && nativeData.length-start>=CaffeMobile.FDDATA_LEN","invalid nativeData");
		this.nativeData = new double[CasAndroidConfigProvider.FDDATA_LEN];
		// Copying detaches this object from the caller's array, so the per-thread detection buffer
		// can be overwritten by the next detection.
		System.arraycopy(nativeData, start, this.nativeData, 0, this.nativeData.length);
		
		// Each decoded part reuses any value the superclass already holds and creates a new one
		// only when it is null.
		FRect pos = getPos();
		if(pos == null){
			pos = new FRect();
		}
		// Casts truncate toward zero, so a left of 12.9 becomes 12.
		pos.setLeft((int) this.nativeData[FieldIndex.FRECT_LEFT.ordinal()]) ;
		pos.setTop((int) this.nativeData[FieldIndex.FRECT_TOP.ordinal()]);
		pos.setWidth((int) this.nativeData[FieldIndex.FRECT_WIDTH.ordinal()]);
		pos.setHeight((int) this.nativeData[FieldIndex.FRECT_HEIGHT.ordinal()]);
		setPos(pos);
		FAngle angle = getAngle();
		if(angle == null){
			angle = new FAngle();
		}
		angle.setRoll((int) this.nativeData[FieldIndex.FANGLE_ROLL.ordinal()]);
		angle.setYaw((int) this.nativeData[FieldIndex.FANGLE_YAW.ordinal()]);
		angle.setPitch((int) this.nativeData[FieldIndex.FANGLE_PITCH.ordinal()]);
		// The angle's confidence comes from the record's confidence slot, truncated to int.
		angle.setConfidence((int)this.nativeData[FieldIndex.FD_CONFIDENCE.ordinal()]);
		setAngle(angle);
		EyeInfo ei = getEi();
		if(ei == null){
			ei = new EyeInfo();
		}
		// 眼睛位置取4个标记点的平均值
		double lx = (this.nativeData[FieldIndex.FD_POINT0_X.ordinal()]
				 + this.nativeData[FieldIndex.FD_POINT16_X.ordinal()]
						 + this.nativeData[FieldIndex.FD_POINT17_X.ordinal()]
								  + this.nativeData[FieldIndex.FD_POINT18_X.ordinal()]) / 4;
		double ly = (this.nativeData[FieldIndex.FD_POINT0_Y.ordinal()]
				 + this.nativeData[FieldIndex.FD_POINT16_Y.ordinal()]
						 + this.nativeData[FieldIndex.FD_POINT17_Y.ordinal()]
								  + this.nativeData[FieldIndex.FD_POINT18_Y.ordinal()]) / 4;
		
		// Right eye centre is the mean of points 1, 19, 20 and 21, averaged before truncation like
		// the left eye.
		double rx = (this.nativeData[FieldIndex.FD_POINT1_X.ordinal()]
		 + this.nativeData[FieldIndex.FD_POINT19_X.ordinal()]
				 + this.nativeData[FieldIndex.FD_POINT20_X.ordinal()]
						  + this.nativeData[FieldIndex.FD_POINT21_X.ordinal()]) / 4;
		double ry = (this.nativeData[FieldIndex.FD_POINT1_Y.ordinal()]
				 + this.nativeData[FieldIndex.FD_POINT19_Y.ordinal()]
						 + this.nativeData[FieldIndex.FD_POINT20_Y.ordinal()]
								  + this.nativeData[FieldIndex.FD_POINT21_Y.ordinal()]) / 4;
		ei.setLeftx((int) lx );
		ei.setLefty((int) ly);
		ei.setRightx((int) rx);
		ei.setRighty((int) ry);
		setEi(ei);
		FInt2 mouth = getMouth();
		if(mouth == null){
			mouth = new FInt2();
		}
		// Mouth position is taken directly from point 14.
		mouth.setX((int) this.nativeData[FieldIndex.FD_POINT14_X.ordinal()]);
		mouth.setY((int) this.nativeData[FieldIndex.FD_POINT14_Y.ordinal()]);
		setMouth(mouth);
		FInt2 nose = getNose();
		if(nose == null){
			nose = new FInt2();
		}
		// Nose position is taken directly from point 7.
		nose.setX((int) this.nativeData[FieldIndex.FD_POINT7_X.ordinal()]);
		nose.setY((int) this.nativeData[FieldIndex.FD_POINT7_Y.ordinal()]);
		setNose(nose);
		quality = this.nativeData[FieldIndex.FD_QUALITY.ordinal()];
		clarity = (int )this.nativeData[FieldIndex.FD_CLARITY.ordinal()];
		brightness=(int )this.nativeData[FieldIndex.FD_BRIGHTNESS.ordinal()];
		confidence = this.nativeData[FieldIndex.FD_CONFIDENCE.ordinal()];
		// Storing the 61 doubles as 488 bytes lets the CodeInfo constructor rebuild an equal
		// record later.
		this.setFacialData(BufferUtils.asByteArray(this.nativeData));
	}
	/**
	 * 将CodeInfo转换成NativeFaceInfo
	 * @param code
	 * @return NativeFaceInfo实例
	 */
	public static NativeFaceInfo toNative(CodeInfo code){
		// Null gives null; an existing NativeFaceInfo is returned as the same object; any other
		// CodeInfo is decoded from its facial data.
		if(code == null)
			 return null;
		if(code instanceof NativeFaceInfo)
			return (NativeFaceInfo) code;
		return new NativeFaceInfo(code);
	}

}
