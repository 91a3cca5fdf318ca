/*
 * Reuses the education success screen with the email layout; its behaviour is otherwise unchanged.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.R;

/**
 * 邮箱认证成功页，返回认证中心。
 */
public class EmailIdentifySuccessActivity extends EduIdentifySuccessActivity {

	@Override
	int layoutId() {
		return R.layout.email_identify_success;
	}
}
