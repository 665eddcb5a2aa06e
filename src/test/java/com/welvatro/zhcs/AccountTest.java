package com.welvatro.zhcs;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welvatro.zhcs.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void startSignedIn() {
		MainActivity main = App.signedIn();
		assertNotNull(main);
		System.out.println("TEXTS " + App.texts(main.getWindow().getDecorView()));
	}
}
