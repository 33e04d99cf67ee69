/*
 * Launch screen that gets WRITE_EXTERNAL_STORAGE granted before opening
 * BinlinFendeDexUnityPlayerActivity. Below API 23, or when the permission is already held, it goes
 * straight to startGameActivity, which starts the game and finishes this screen. Otherwise a tips
 * dialog leads to the system request; onRequestPermissionsResult sets allPermissionGrant and
 * either starts the game or shows the confirm dialog. The confirm dialog can ask again, open the
 * app's settings page (rechecked in onActivityResult) or finish. Dialog texts are looked up by
 * resource name at run time.
 */
package net.galrania.xingjiwushuang;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import net.thdl.THAdsManager;

public class StartActivity extends Activity {
	/**
	 * Request code for the app-settings screen, matched in onActivityResult.
	 */
	private static int REQUEST_PERMISSION_ACTIVITY_CODE = 999;
	/**
	 * Request code for the runtime permission request, matched in onRequestPermissionsResult.
	 */
	private static int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_CODE = 77701;
	/**
	 * This starts true and is reset on each matching permission result, to true when the result
	 * names any permission, before the grant results are checked.
	 */
	private boolean allPermissionGrant = true;

	/**
	 * super.onCreate is called only here, so onCreate must keep delegating to this method or the
	 * Activity contract breaks.
	 */
	public void onCreateTH(Bundle savedInstanceState) {
		Log.i("StartActivity", "onCreate");
		super.onCreate(savedInstanceState);

		// 这里，检测权限
		// 为了适配6.0+和低于6.0的手机，需要特殊处理
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {// 无需手动请求权限
			Log.i("StartActivity", "start|for|sdk<23");
			// 启动游戏代码
			startGameActivity();
		} else {// 需动态请求权限
			int grantedPermissionCode = ContextCompat
					.checkSelfPermission(
							this,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			Log.i("StartActivity",
					"checkSelfPermission|" + grantedPermissionCode);

			// The rationale flag is only logged here; an ungranted permission always leads to the
			// tips dialog.
			boolean shouldShowRequestPermissionRationale = ActivityCompat
					.shouldShowRequestPermissionRationale(
							this,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			Log.i("StartActivity", "shouldShowRequestPermissionRationale|"
					+ shouldShowRequestPermissionRationale);
			if (grantedPermissionCode == PackageManager.PERMISSION_GRANTED) {// 已经允许
				Log.i("StartActivity", "start|for|granted");
				// 直接启动游戏
				startGameActivity();
			} else {
				// 首次请求权限，显示允许/拒绝说明对话框
				showPermissionTipsDialog();
			}
		}
	}

	/*
	 * 判断是否需要启动游戏，或 重新确认权限
	 */
	private void startGameOrReConfirmPermission() {
		if (allPermissionGrant) {
			startGameActivity();
		} else {
			Log.i("StartActivity",
					"startGameOrReConfirmPermission|showConfirmDialog");
			// The confirm dialog is posted to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					showConfirmDialog();
				}
			});
		}
	}

	/*
	 * 显示第一次请求权限时的说明信息，引导用户勾选“允许”
	 */
	private void showPermissionTipsDialog() {
		// The dialog cannot be cancelled, so the user must press its single button. On press the
		// permission is rechecked: if denied and a rationale is due (the user has denied before),
		// the confirm dialog follows; if no rationale is due, either first time or "don't ask
		// again", the system request is made, and in the second case it comes back denied at once
		// and reaches the confirm dialog via onRequestPermissionsResult.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(getId("permission_title_DESC", "string"))
				.setMessage(
						getResString("permission_title_MAIN", "string")
								+ "\n\n"
								+ getResString("permission_title_STORAGE",
										"string")
								+ "\n"
								+ getResString("permission_group_STORAGE",
										"string"))
				.setPositiveButton(getId("enter_label", "string"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								int checkSelfPermission = ContextCompat
										.checkSelfPermission(
												StartActivity.this,
												android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
								if (checkSelfPermission == PackageManager.PERMISSION_DENIED) {// 拒绝
									// 如果不是首次请求
									if (ActivityCompat
											.shouldShowRequestPermissionRationale(
													StartActivity.this,
													Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
										showConfirmDialog();
									} else {
										Log.i("StartActivity",
												"firstRequestPermissions");
										// 请求权限
										ActivityCompat.requestPermissions(
												StartActivity.this,
												new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
												REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_CODE);
									}
								} else {// 允许
									startGameActivity();
								}
							}
						});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/*
	 * 显示不允许权限时的说明信息，引导用户勾选“允许”
	 */
	private void showConfirmDialog() {
		// Exit finishes this screen without starting the game. Set permission rechecks: if denied
		// with a rationale due it asks the system again; if denied with no rationale (requests are
		// being refused automatically) it opens this app's settings page for result code 999; if
		// granted it starts the game.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(getId("bl_permission_tip_lable", "string"))
				.setMessage(getId("bl_permission_tip_content", "string"))
				.setNegativeButton(
						getId("bl_permission_exit_game_label", "string"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								StartActivity.this.finish();
							}
						})
				.setPositiveButton(
						getId("bl_permission_set_permission_lable", "string"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								int checkSelfPermission = ContextCompat
										.checkSelfPermission(
												StartActivity.this,
												android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
								if (checkSelfPermission == PackageManager.PERMISSION_DENIED) {// 拒绝
									// 如果不是首次请求
									if (ActivityCompat
											.shouldShowRequestPermissionRationale(
													StartActivity.this,
													Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
										// 请求权限
										ActivityCompat
												.requestPermissions(
														StartActivity.this,
														new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
														REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_CODE);
									} else {
										// 跳转到应用详情页面进行权限设置
										Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										// Builds "package:<this package>" so the settings screen
										// opens on this app's details page.
										Uri uri = Uri.fromParts("package", getPackageName(), null);
										intent.setData(uri);
										startActivityForResult(intent,
												REQUEST_PERMISSION_ACTIVITY_CODE);
									}
								} else {// 允许
									startGameActivity();
								}
							}
						});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/*
	 * 在{showConfirmDialog}中引用，跳转到应用详情页面后，用户进行权限设置后，回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code from the settings screen says nothing about the grant, so the permission
		// is rechecked; still denied reopens the confirm dialog, which can repeat the cycle until
		// granted or exit.
		if (requestCode == REQUEST_PERMISSION_ACTIVITY_CODE) {
			int checkSelfPermission = ContextCompat.checkSelfPermission(this,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {// 允许
				Log.i("StartActivity", "start|for|granted|onActivityResult");
				startGameActivity();
			} else {
				showConfirmDialog();
			}
		}
	}

	/**
	 * 系统询问状态结果回调 Request code: 请求码，请求时发出 permissions:
	 * 权限名称，例如：Manifest.permission.WRITE_EXTERNAL_STORAGE grantResults:
	 * 结果，允许或拒绝
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// 安全判断
		if (REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_CODE == requestCode) {
			// Example: permissions = [WRITE_EXTERNAL_STORAGE], grantResults = [DENIED] gives
			// allPermissionGrant false and the confirm dialog; [GRANTED] keeps it true and starts
			// the game. Empty arrays give false, so the confirm dialog is shown.
			Log.i("StartActivity", "onRequestPermissionsResult|permissions.length|"
					+ permissions.length);
			// An empty permissions array (a request the system cut short) grants nothing.
			allPermissionGrant = permissions.length > 0;
			// Only WRITE_EXTERNAL_STORAGE entries are looked at.
			for (int i = 0; i < permissions.length; i++) {
				// 存在拒绝的情况，显示拒绝状态、显示提示
				if (permissions[i]
						.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					Log.i("StartActivity", "permissions|" + permissions[i] + "|"
							+ grantResults[i]);
					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						allPermissionGrant = false;
						break;
					}
				}
			}

			// 是否需要启动游戏，或 重新确认权限
			startGameOrReConfirmPermission();
		} else {
			// Other request codes are only logged; no dialog is shown and the game is not started.
			Log.i("StartActivity", "onRequestPermissionsResult|requestCode|not|equal|"
					+ requestCode
					+ "|vs|" + REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE_CODE);
		}
	}

	/**
	 * 进入游戏
	 */
	private void startGameActivity() {
		Log.i("StartActivity", "startGameActivity");
		// finish() after startActivity removes this screen from the back stack, so back from the
		// game does not return here.
		Intent intent = new Intent(this, BinlinFendeDexUnityPlayerActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * getIdentifier returns 0 when no resource has that name; the id is passed as is to the dialog
	 * builder.
	 */
	private int getId(String id, String defType) {
		Resources _resource = getResources();
		return _resource.getIdentifier(id, defType, getPackageName());
	}

	/**
	 * When the name is not found the id is 0 and getString throws Resources.NotFoundException.
	 */
	private String getResString(String id, String defType) {
		Resources _resource = getResources();
		int _id = _resource.getIdentifier(id, defType, getPackageName());
		return _resource.getString(_id);
	}

	@Override
	public void onCreate(Bundle bundle) {
		// onCreateTH runs first and may already have started the game and finished;
		// THAdsManager.a(this) is still called afterwards.
		onCreateTH(bundle);
		THAdsManager.a(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, after super.onStart, with the fixed argument "reward".
		THAdsManager.b("reward");
	}

}
