/*
 * Plain serializable holder for login credentials, read back from stored JSON elsewhere.
 */
package com.netease.nim.uikit.Utils;

import java.io.Serializable;

		public class Login implements Serializable{
			public String accid;//网易云信账号id
			public String access_token;
			public String expires_in;
			public String refresh_token;
			public String token;//登录token
		}
