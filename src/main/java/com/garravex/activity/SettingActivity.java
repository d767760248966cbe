/*
 * Settings screen with three toggle icons backed by preferences. The parameter toggle stores
 * "paramset" in the default SharedPreferences and zeroes the four trim values elev, rudd, aile and
 * thro when switched off. The hand-mode toggle flips "values" between 1 and 2 in
 * MyApplication.userInfo, and the reset toggle zeroes the same four values. Icons are set from
 * stored state in onCreate and updated in settingClick.
 */
package com.garravex.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garravex.R;
import com.zhy.autolayout.AutoLayoutActivity;

public class SettingActivity extends AutoLayoutActivity {
	/**
	 * 设置项控件
	 */
	private ImageView paramset, reset, modeset;
	/**
	 * 参数状态判断，保存在 "paramset" 中
	 */
	private boolean paramcount;

	/**
	 * modeValue 控制手柄参数改变时的图标样式
	 */
	private int modeValue;
	/**
	 * 布尔值 调整参数判断 resetBool
	 */
	private boolean resetBool = false, scan720Bool = false;

	private SharedPreferences userInfocount;

	private int languageselect;
	private RelativeLayout mSetting_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);
		// Falls back to MainActivity.lagselect when the intent carries no language; initView reads
		// this field, so it must be set first.
		languageselect = getIntent().getIntExtra(MainActivity.LANGUAGE,
				MainActivity.lagselect);
		initView();
		// Defaults to 2; a stored value other than 1 or 2 keeps the layout's icon, and the toggle
		// then never changes it.
		modeValue = MyApplication.userInfo.getInt("values", 2);
		if (modeValue == 1) {
			modeset.setImageResource(R.mipmap.choose_sel);
		} else if (modeValue == 2) {
			modeset.setImageResource(R.mipmap.choose_nor);
		}
		userInfocount = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		// Defaults to true, so on first use the parameter option shows as selected.
		paramcount = userInfocount.getBoolean("paramset", true);

		if (paramcount) {
			paramset.setImageResource(R.mipmap.choose_sel);
		} else if (!paramcount) {
			paramset.setImageResource(R.mipmap.choose_nor);
		}

	}
	private void initView() {

		paramset = (ImageView) findViewById(R.id.parmeter);
		reset = (ImageView) findViewById(R.id.reset);
		modeset = (ImageView) findViewById(R.id.righthand);
		mSetting_rl = (RelativeLayout) findViewById(R.id.activity_setting);
		// Value 1 picks the Chinese background; any other value picks the English one.
		if (languageselect == 1) {
			// 选中中文
			mSetting_rl.setBackgroundResource(R.mipmap.setbg_ch);
		} else {
			mSetting_rl.setBackgroundResource(R.mipmap.setbg_en);

		}
	}
	/*
	 * 动态响应个控件的onClick事件，在UI界面设计是给一段落事件，handler,便可在此进行处理
	 */
	public void settingClick(View view) {
		switch (view.getId()) {
		case R.id.parmeter:
			// Switching off writes false and zeroes all four values. Switching on rewrites each
			// value with its stored number, keeping existing values and writing 0 for any key not
			// yet present. Reading back right after apply sees the new value because apply updates
			// the in-memory map at once.
			if (paramcount) {
				userInfocount.edit().putBoolean("paramset", false).apply();
				paramcount = userInfocount.getBoolean("paramset", false);
				userInfocount.edit().putInt("elev", 0).apply();
				userInfocount.edit().putInt("rudd", 0).apply();
				userInfocount.edit().putInt("aile", 0).apply();
				userInfocount.edit().putInt("thro", 0).apply();
				paramset.setImageResource(R.mipmap.choose_nor);

			} else if (!paramcount) {
				userInfocount.edit().putBoolean("paramset", true).apply();
				paramcount = userInfocount.getBoolean("paramset", true);
				userInfocount.edit()
						.putInt("elev", userInfocount.getInt("elev", 0))
						.apply();
				userInfocount.edit()
						.putInt("rudd", userInfocount.getInt("rudd", 0))
						.apply();
				userInfocount.edit()
						.putInt("aile", userInfocount.getInt("aile", 0))
						.apply();
				userInfocount.edit()
						.putInt("thro", userInfocount.getInt("thro", 0))
						.apply();
				paramset.setImageResource(R.mipmap.choose_sel);
			}
			break;
		case R.id.righthand:
			if (modeValue == 1) {
				MyApplication.userInfo.edit().putInt("values", 2).apply();
				modeValue = MyApplication.userInfo.getInt("values", 2);
				modeset.setImageResource(R.mipmap.choose_nor);
			} else if (modeValue == 2) {
				MyApplication.userInfo.edit().putInt("values", 1).apply();
				modeValue = MyApplication.userInfo.getInt("values", 1);
				modeset.setImageResource(R.mipmap.choose_sel);
			}
			break;
		case R.id.reset:
			// resetBool starts false, so the first tap zeroes the four values and the next tap
			// only swaps the icon back without restoring them.
			resetBool = !resetBool;
			if (resetBool) {
				reset.setImageResource(R.mipmap.choose_nor);
				userInfocount.edit().putInt("elev", 0).apply();
				userInfocount.edit().putInt("rudd", 0).apply();
				userInfocount.edit().putInt("aile", 0).apply();
				userInfocount.edit().putInt("thro", 0).apply();
			} else {
				reset.setImageResource(R.mipmap.choose_sel);
			}

			break;

		case R.id.back:
			// Falls through to default, which only breaks.
			finish();
		default:
			break;
		}
	}

}
