/*
 * Manages the storage-write runtime permission and a stored consent flag. checkMPermission asks
 * the system for the permission using request code PERMISSION. createDialog builds the follow-up
 * dialog for that same code: it offers either a new request or a jump to the app's system settings
 * page, depending on whether the platform says a rationale should be shown. checkAgree reads the
 * "agreePermissions" key through MyDBHelper and, unless it is "Y", opens Alert0 and finishes the
 * caller. Methods that need activity calls cast their Context to Activity, so callers must pass an
 * Activity.
 */
package com.calretix.OrderListV2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Settings;

public class CPermission {
	/**
	 * PERMISSION serves both as the request code for requestPermissions and as the dialog id that
	 * createDialog handles.
	 */
	final static int PERMISSION = 1, DATE_DIALOG_ID_APPS = 99;
	static int actType = PERMISSION;

	public static void checkMPermission(final Context context) {
		String[] permissionsRequired = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		((Activity) context).requestPermissions(permissionsRequired, PERMISSION);
	}

	/**
	 * Only id PERMISSION configures the builder; any other id returns a dialog with no message or
	 * buttons.
	 */
	protected static Dialog createDialog(final int id, final Context context) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String keyPositiveName = null, msg = null;
		switch (id) {
		case PERMISSION:
			msg = "" + context.getResources().getString(R.string.sNoAgree);
			// The rationale flag is true after a plain denial, so a retry can still show the
			// system prompt. When it is false, the prompt will not appear, so the user is sent to
			// settings instead.
			if (((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				keyPositiveName = "" + context.getResources().getString(R.string.retry);
				builder.setPositiveButton(keyPositiveName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whitch) {
						checkMPermission(context);
					}
				});
			} else {
				keyPositiveName = "" + context.getResources().getString(R.string.sSetting);
				builder.setPositiveButton(keyPositiveName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whitch) {
						goPermissionSetting(context);
					}
				});
			}
			builder.setMessage(msg);
			// The neutral button does nothing beyond the dialog's own dismissal.
			builder.setNeutralButton(context.getResources().getString(R.string.sCancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whitch) {
				}
			});
			break;
		}
		return builder.create();
	}

	public static void goPermissionSetting(Context ctx) {
		// The package URI opens the settings details page for this app.
		Uri packageURI = Uri.parse("package:com.calretix.OrderListV2");
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(packageURI);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK allows the launch from a non-activity context. NO_HISTORY and
		// EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and the recents
		// list.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		ctx.startActivity(intent);
	}

	public static void checkAgree(final Context context, MyDBHelper mDBHelper) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		String agree = mDBHelper.getKeyData(db, "agreePermissions");
		db.close();
		// A missing key (null) is treated the same as any value other than "Y".
		if (agree == null || !agree.equals("Y")) {
			Intent intent = new Intent(context, Alert0.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			((Activity) context).finish();
		}
	}
}
