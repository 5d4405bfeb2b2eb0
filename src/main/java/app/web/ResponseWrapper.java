/*
 * Lets a plain ServletResponse be handed to code that needs an HttpServletResponse. Writers,
 * buffers and content type pass through ServletResponseWrapper to the wrapped response. The
 * HTTP-only methods store and send nothing, so headers, status, cookies, errors and redirects set
 * through this view are lost.
 */
package app.web;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.ServletResponse;
import javax.servlet.ServletResponseWrapper;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * HTTP view of a plain response whose HTTP-specific methods do nothing.
 */
public class ResponseWrapper extends ServletResponseWrapper implements HttpServletResponse {

	/**
	 * The response is kept by ServletResponseWrapper, which rejects null with an
	 * IllegalArgumentException.
	 */
	public ResponseWrapper(ServletResponse response) {
		super(response);
	}

	/**
	 * Neither version of sendError writes a status or commits the response.
	 */
	@Override
	public void sendError(int sc) throws IOException {
	}

	@Override
	public void setStatus(int sc) {
	}

	@Override
	public void addDateHeader(String name, long date) {
	}

	@Override
	public void addHeader(String name, String value) {
	}

	/**
	 * Stays 0 after setStatus(404), because setStatus discards its argument.
	 */
	@Override
	public int getStatus() {
		return 0;
	}

	@Override
	public boolean containsHeader(String name) {
		return false;
	}

	@Override
	public Collection<String> getHeaders(String name) {
		return null;
	}

	@Override
	public void sendError(int sc, String msg) throws IOException {
	}

	@Override
	public Collection<String> getHeaderNames() {
		return null;
	}

	/**
	 * Returns null instead of the given URL, so output built from the result gets null.
	 */
	@Override
	public String encodeURL(String value) {
		return null;
	}

	@Override
	public void setDateHeader(String name, long date) {
	}

	@Override
	public void setStatus(int sc, String sm) {
	}

	@Override
	public String encodeRedirectURL(String value) {
		return null;
	}

	@Override
	public String encodeUrl(String value) {
		return null;
	}

	@Override
	public String encodeRedirectUrl(String value) {
		return null;
	}

	@Override
	public String getHeader(String value) {
		return null;
	}

	@Override
	public void setHeader(String name, String value) {
	}

	@Override
	public void addCookie(Cookie cookie) {
	}

	/**
	 * No status and no Location header are set, so the client is not redirected.
	 */
	@Override
	public void sendRedirect(String location) throws IOException {
	}

	@Override
	public void addIntHeader(String name, int value) {
	}

	@Override
	public void setIntHeader(String name, int value) {
	}

}
