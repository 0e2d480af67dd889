/*
 * Tests that ShareCardParams survives being put in a Bundle, written to a Parcel and read back, as
 * intent extras are passed between screens.
 */
package com.robot.common.net.reqEntity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShareCardParamsTest {

    @Test
    public void theParamsComeBackFromAnIntentsExtras() {
        ShareCardParams params = new ShareCardParams();
        params.cardNo = "C001";
        params.mobile = "13800000001";
        Bundle extras = new Bundle();
        extras.putParcelable("params", params);
        Parcel parcel = Parcel.obtain();
        // Writing the whole Bundle, not the params alone, follows the path an intent's extras
        // take.
        extras.writeToParcel(parcel, 0);
        // The read must start from the start of the parcel, where the write began.
        parcel.setDataPosition(0);
        // The test's class loader lets the Bundle rebuild ShareCardParams when the value is read.
        Bundle read = parcel.readBundle(getClass().getClassLoader());
        ShareCardParams back = read.getParcelable("params");
        assertEquals("C001", back.cardNo);
        assertEquals("13800000001", back.mobile);
        parcel.recycle();
    }
}
