/*
 * Writes edited slides, then builds the saved presentation and reports the outcome. Each page
 * whose slide reports hasAnyChildFlag() is applied to a fresh ParagraphIndex and passed to
 * presentationReader.renderSlideTo, stopping at the first failure. On success, an output path in
 * workDir is built from the document name with _new_ and an hour stamp, and
 * presentationReader.getInt receives it, its return becoming the error code. After that the
 * original is copied to backupPath and the output to targetPath. Errors go to
 * callback.notifyError, and the outcome goes to notifySaveFinished with a Bundle.
 */
package com.quaviza.reader.render;

import android.os.Bundle;
import android.text.TextUtils;

import com.quaviza.docx.writer.ParagraphIndex;
import com.quaviza.tag.DocumentException;
import com.quaviza.tag.ErrorCode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 保存线程
 */
final class SaveTask implements Runnable {
	private TalmeTix callback;
	private SlideRenderer document;
	private String backupPath;
	private String targetPath;
	private boolean notify;

	SaveTask(SlideRenderer document, TalmeTix listener, String bakPath,
			String targetPath, boolean notify) {
		this.document = document;
		this.callback = listener;
		this.backupPath = bakPath;
		this.targetPath = targetPath;
		this.notify = notify;
	}

	@Override
	public final void run() {
		if (this.document.presentationReader.isCancelled()) {
			this.callback.notifyError(ErrorCode.UNKNOWN_CODE, "doSaving:error:stop");
		}

		System.currentTimeMillis();
		String slideName = null;
		int pages = this.document.pages.size();
		// Stays false when no page has a flagged slide, which sends the run to the failed branch
		// at the end.
		boolean slideResult = false;
		for (int i = 0; i < pages; i++) {
			PageEntry page = this.document.getPage(i);
			if (page != null && page.slide != null && page.slide.hasAnyChildFlag()) {
				ParagraphIndex index = new ParagraphIndex();
				page.slide.applyToShapes(index);
				slideResult = this.document.presentationReader.renderSlideTo(page.slide.name,
						index, i, this.document.workDir, this.callback);
				// The first written slide's name is released from the reader after a successful
				// copy.
				if (slideName == null) {
					slideName = page.slide.name;
				}
				if (!slideResult) {
					break;
				}
			}
		}

		final int kRet_BadSession = -1;
		int err = kRet_BadSession;

		if (slideResult) {
			String  savePath = null;
			try {
				String filename = this.document.documentPath;
				// Keeps only the base name: "docs/report.pptx" becomes "report", while a name with
				// no dot or only a leading dot, such as ".cfg", is kept whole.
				if (TextUtils.isEmpty(filename)) {
					filename = "";
				} else {
					int sep = filename.lastIndexOf(File.separator);
					if (sep >= 0) {
						filename = filename.substring(sep + 1);
					}
				}
				int end = filename.lastIndexOf(".");
				if (end <= 0) {
					end = filename.length();
				}
				// strip the extension
				filename = filename.substring(0, end);

				Date curDate = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH");

				StringBuilder builder = new StringBuilder();
				builder.append(filename).append("_").append("new")
				.append("_").append(format.format(curDate)).append(".pptx");
				String newFilename = builder.toString();
				File saveFileObj = new File(this.document.workDir, newFilename);
				// The stamp has hourly resolution, so a second save within the same hour produces
				// the same name, and the older file is removed first.
				if (saveFileObj.exists()) {
					saveFileObj.delete();
				}
				savePath = saveFileObj.getAbsolutePath();

				if (!TextUtils.isEmpty(savePath)) {
					err = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
				String errMsg = String.format("pptx saved error=%d,zip err=%d",
						kRet_BadSession, this.document.presentationReader.getCount());
				this.callback.notifyError(ErrorCode.UNKNOWN_CODE, errMsg);
				err = kRet_BadSession;
			}

			if (err == 0) {
				try {
					// getInt's return is the error code; any value other than 0 counts as failure.
					err = this.document.presentationReader.getInt(savePath);
				} catch (Exception e) {
					this.callback.notifyError(ErrorCode.UNKNOWN_CODE,
							DocumentException.getStackTraceText(e));
					err = kRet_BadSession;
				}
			}

			try {
				if (err != 0) {
					String errMsg = String.format("zip saved error=%d,zip err=%d",
							err, this.document.presentationReader.getCount());
					this.callback.notifyError(ErrorCode.UNKNOWN_CODE, errMsg);
					// On failure the output path is deleted recursively.
					SlideRenderer.deleteRecursively(new File(savePath));
				} else {
					// The original is backed up only while disposed is false; a successful save
					// sets it, so later saves of the same document skip the backup.
					if (!this.document.disposed) {
						if (!TextUtils.isEmpty(this.backupPath)) {
							SlideRenderer.copyFileIfNeeded(this.document.documentPath, this.backupPath,
									true);
						}
					}

					SlideRenderer.copyFileIfNeeded(savePath, this.targetPath, false);
					if (slideName != null) {
						this.document.presentationReader.releaseEntry(slideName);
					}

					this.document.disposed = true;
					this.document.pauseRendering();
				}
			} catch (Exception e) {
				this.callback.notifyError(ErrorCode.UNKNOWN_CODE,
						"file rename error:" + DocumentException.getStackTraceText(e));
				err = kRet_BadSession;
			}
			// saveresult and errCode report err; updatefile carries targetPath when one is set.
			Bundle msg = new Bundle();
			if(err == 0)
			{
				msg.putString("saveresult", "success");
				msg.putInt("errCode", ErrorCode.SUCCESS.getCode());
			}
			else
			{
				msg.putString("saveresult", "failed");
				msg.putInt("errCode", ErrorCode.UNKNOWN_CODE.getCode());
			}
			
			if (!TextUtils.isEmpty(this.targetPath)) {
				msg.putString("updatefile",this.targetPath);
			}
			// The first argument is true whenever the slide step succeeded, even if building the
			// output failed afterwards.
			this.callback.notifySaveFinished(true, msg, notify);
		} else {
			this.callback.notifyError(ErrorCode.UNKNOWN_CODE, "xml saved error");
			Bundle msg = new Bundle();
			msg.putInt("errCode", ErrorCode.UNKNOWN_CODE.getCode());
			msg.putString("saveresult", "failed");
			this.callback.notifySaveFinished(false, msg, notify);
		}
	}
}
