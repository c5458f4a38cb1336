/*
 * Robolectric shadow for PayTask.payV2. While paid is false it forwards to the real PayTask
 * through a reflector; while it is true it returns a map holding only resultStatus 9000.
 */
package com.galtalix;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The tests' Alipay: answers paid (9000) while {@link #paid} is on, else the stand-in answers. */
@Implements(PayTask.class)
public class ShadowPayTask {
	/**
	 * Static so that a test can flip it between orders; TestSupport.newGame sets it back to false
	 * before each test.
	 */
	public static boolean paid;
	@RealObject private PayTask real;

	@Implementation
	protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		if (!paid) {
			// @Direct calls the unshadowed payV2, so this call does not loop back into this
			// method.
			return reflector(PayTaskReflector.class, real).payV2(orderInfo, isShowPayLoading);
		}
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "9000");
		return result;
	}

	@ForType(PayTask.class)
	interface PayTaskReflector {
		@Direct
		Map<String, String> payV2(String orderInfo, boolean isShowPayLoading);
	}
}
