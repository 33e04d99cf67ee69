/*
 * Downloads a URL into a directory through a temporary ".dsdl" file and renames it to the final
 * name once the body is complete. An interrupted download resumes from the file's current length
 * with an HTTP Range request. downloadFile runs tryDownload and runs it once more with no ETag
 * when the first call reports an ETag mismatch, so the stale partial file is discarded. Redirects
 * are followed by recursion, and progress, ETag, cancellation and failure are reported through the
 * DownloadListener. postForm separately sends a URL-encoded POST and returns the response body as
 * text.
 */
package com.fendedex.model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class FileDownloader {

	private static final Logger logger = LoggerFactory.getLogger(FileDownloader.class);

	/**
	 * A false result means the partial file belongs to a different ETag; the second call passes a
	 * null etag, which deletes that file and starts again from zero.
	 */
	protected static void downloadFile(final String url, final String filePath, final String fileName,
			final String etag, final DownloadListener listener) {
		if (!tryDownload(url, filePath, fileName, etag, listener)) {
			logger.warn("etag fail delete etag:{}", etag);
			tryDownload(url, filePath, fileName, null, listener);
		}
	}

	/**
	 * @return etag对了返回true,etag不对返回false
	 */
	private static boolean tryDownload(final String url, final String filePath, final String fileName, String etag,
			DownloadListener listener) {
		// mURL may be replaced by a redirect target, while url is kept unchanged for the fallback
		// retry.
		String mURL = url;

		logger.info("file size start load");
		final File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (!dir.isDirectory()) {
			new RuntimeException("file exist");
			listener.onFailure();
			return true;
		}
		// Data is written to fileName plus ".dsdl" and gets the real name only after the whole
		// body has arrived.
		final File file = new File(filePath, fileName + ".dsdl");
		if (logger.isInfoEnabled()) {
			logger.info("file size download file to:{}", file);
		}
		long downLoadSize = 0;
		URL sourceUrl = null;
		HttpURLConnection httpConn = null;
		RandomAccessFile out = null;
		InputStream in = null;
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(mURL);
			}
			// Without an ETag there is no way to tell whether the partial bytes match the server's
			// copy, so they are deleted and the download restarts.
			if (file.exists()) {
				if (etag == null) {
					file.delete();
					etag = null;
				}
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			out = new RandomAccessFile(file, "rw");
			long totalSize;
			sourceUrl = new URL(mURL);
			String newETag;
			// The partial file's length is where the download resumes; it is zero for a new file.
			downLoadSize = out.length();
			if (listener != null) {
				if (listener.isCancelled()) {
					return true;
				}
				// Progress stage 1 is reported before connecting, with both sizes zero.
				listener.onProgress(0L, 0L, 1, false);
			}

			httpConn = (HttpURLConnection) sourceUrl.openConnection();
			httpConn.setConnectTimeout(10000);
			httpConn.setReadTimeout(20000);
			if (listener.isCancelled()) {
				return true;
			}
			// Existing bytes are kept and the server is asked only for the rest; for example, 5000
			// bytes on disk sends "bytes=5000-".
			if (downLoadSize > 0) {
				out.seek(out.length());
				httpConn.setRequestProperty("RANGE", "bytes=" + downLoadSize + "-");
				if (logger.isInfoEnabled()) {
					logger.info("file size restart with size:{}", downLoadSize);
				}
			}
			// Reading a header makes HttpURLConnection send the request, so the Range property has
			// to be set before this line.
			newETag = httpConn.getHeaderField("ETag");
			if (listener != null) {// 回调监听者
				if (GuestChecker.isNotEmpty(newETag)) {
					if (listener.isCancelled()) {
						return true;
					}
					listener.onETag(newETag);
				}
			}
			final int responseCode = httpConn.getResponseCode();
			// A redirect is followed by calling tryDownload on the resolved Location with the new
			// ETag; if that call reports a mismatch, the original URL is retried with no ETag.
			if (responseCode == 301 || responseCode == 302 || responseCode == 303 || responseCode == 307) {
				String location = httpConn.getHeaderField("Location");
				// 使用了重定向，重定向URL可能是相对于当前URL的,使用URI获取其全路径
				URI absoluteURI = new URI(mURL).resolve(location);
				mURL = absoluteURI.toString();
				return tryDownload(mURL, filePath, fileName, newETag, listener)
						|| tryDownload(url, filePath, fileName, null, listener);
			} else if (responseCode != 200 && responseCode != 206) {
				logger.warn("file size respone code is error:{}", responseCode);
				if (listener != null) {
					if (listener.isCancelled()) {
						return true;
					}
					new RuntimeException();
					listener.onFailure();
					return true;
				}
			}
			// When resuming, a differing ETag returns false so downloadFile restarts cleanly; a
			// null stored etag or an equal ETag lets the append go on.
			if (downLoadSize > 0
					&& !(newETag == etag || etag == null || etag.equals(newETag))) {
				return false;
			}
			// A 200 ignores the range and sends the whole body, so it replaces the partial bytes.
			if (responseCode == 200) {
				out.setLength(0);
				downLoadSize = 0;
			}
			// getContentLength gives only the remaining bytes (-1 when unknown), so with 5000
			// bytes on disk and 3000 sent the total is 8000.
			totalSize = downLoadSize + httpConn.getContentLength();
			if (logger.isInfoEnabled()) {
				logger.info("file size:{} header:{}", totalSize, httpConn.getHeaderFields());
			}

			in = httpConn.getInputStream();
			byte[] buff = new byte[8192];
			int len = 0;
			// Each chunk of up to 8192 bytes is appended and reported as stage 2; cancelling
			// returns early and leaves the partial file for a later resume.
			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
				downLoadSize = downLoadSize + len;

				if (listener != null) {
					if (listener.isCancelled()) {
						return true;
					}
					listener.onProgress(downLoadSize, totalSize, 2, false);// 进度返回
				}
			}
			if (listener != null) {
				if (listener.isCancelled()) {
					return true;
				}
				if (logger.isInfoEnabled()) {
					logger.info("file size success:{} size is:{}", out.length(), totalSize);
				}
				// Stage 3 with false marks the body as complete; the second stage 3 call, with
				// true, follows only after the rename succeeds.
				listener.onProgress(downLoadSize, totalSize, 3, false);// 进度返回

				// 重命名文件
				File newFile = new File(filePath, fileName);
				// Any old file under the final name is removed first so renameTo can take its
				// place.
				if (newFile.exists())
					newFile.delete();
				if (!file.renameTo(newFile)) {
					listener.onFailure();
					return true;
				}
				listener.onProgress(downLoadSize, totalSize, 3, true);// 进度返回
			}
			return true;
		} catch (Exception e) {
			if (logger.isWarnEnabled()) {
				logger.warn("Exception", e);
			}
			if (listener != null) {
				if (listener.isCancelled()) {
					return true;
				}
				listener.onFailure();
			}
		} finally {
			// The stream and both connections are closed on every exit from the try block,
			// including the early returns.
			try {
				if (in != null) {
					in.close();
				}
				if (httpConn != null) {
					httpConn.disconnect();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				if (logger.isWarnEnabled()) {
					logger.warn("Exception", e);
				}
			}
		}
		return true;
	}

	/**
	 * Reads the stream to its end in memory and decodes the whole byte array at once, so multibyte
	 * characters split across buffers still decode correctly.
	 */
	private static String readStream(InputStream in, String encoding) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[8 * 1024];
		int len = -1;
		while ((len = in.read(buff)) != -1) {
			baos.write(buff, 0, len);
		}
		return new String(baos.toByteArray(), encoding);
	}

	/**
	 * Only a 200 response returns its body; other codes and any exception return null.
	 */
	public static String postForm(String urlString, List<Map.Entry<String, String>> params) {

		try {
			if (logger.isDebugEnabled()) {
				logger.debug(urlString);
			}
			byte[] data = null;
			if (params != null && params.size() > 0) {
				StringBuffer param = new StringBuffer();
				// Values are URL-encoded as UTF-8 and joined with "&", while keys are appended as
				// given; for example, a=1 and b="x y" give "a=1&b=x+y".
				for (Map.Entry<String, String> entry : params) {
					if (param.length() > 0) {
						param.append("&");
					}
					param.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
				data = param.toString().getBytes();
			}
			if (logger.isInfoEnabled()) {
				logger.info("url:{} {}", urlString, data != null ? new String(data) : "null");
			}
			URL url = new URL(urlString);
			HttpURLConnection httpConn = null;
			OutputStream out = null;
			InputStream in = null;
			try {
				httpConn = (HttpURLConnection) url.openConnection();
				httpConn.setConnectTimeout(10000);
				httpConn.setRequestMethod("POST");
				httpConn.setReadTimeout(20000);
				// Output is enabled only when there is a body, so a null or empty params list
				// sends a POST with no body.
				if (data != null) {
					httpConn.setDoOutput(true);
					out = httpConn.getOutputStream();
					out.write(data);
				}
				if (httpConn.getResponseCode() == 200) {
					in = httpConn.getInputStream();
					final String content = readStream(in, "UTF-8");
					if (logger.isDebugEnabled()) {
						logger.debug(content);
					}
					return content;
				}
			} finally {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
				if (httpConn != null) {
					httpConn.disconnect();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
