/*
 * Lets a plain ServletRequest be handed to code that needs an HttpServletRequest. Calls that
 * ServletRequest itself declares, such as parameters, attributes and input streams, pass through
 * ServletRequestWrapper to the wrapped request. Each HTTP-only method here answers with a fixed
 * value of null, false or 0 without reading the wrapped request. Callers must therefore null-check
 * headers, session, cookies, URI and path values before using them.
 */
package app.web;

import java.io.IOException;
import java.security.Principal;
import java.util.Collection;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUpgradeHandler;
import javax.servlet.http.Part;

/**
 * HTTP view of a plain request whose HTTP-specific methods all return empty values.
 */
public class RequestWrapper extends ServletRequestWrapper implements HttpServletRequest {

	/**
	 * The request is kept by ServletRequestWrapper, whose constructor rejects null with an
	 * IllegalArgumentException.
	 */
	public RequestWrapper(ServletRequest request) {
		super(request);
	}

	@Override
	public boolean isRequestedSessionIdFromCookie() {
		return false;
	}

	/**
	 * Returns without throwing and records nothing, so a login looks successful while
	 * getRemoteUser and getUserPrincipal still return null.
	 */
	@Override
	public void login(String username, String password) throws ServletException {
	}

	@Override
	public boolean isUserInRole(String role) {
		return false;
	}

	@Override
	public String getAuthType() {
		return null;
	}

	@Override
	public boolean isRequestedSessionIdFromURL() {
		return false;
	}

	@Override
	public int getIntHeader(String name) {
		// Gives 0 for every name, so a caller cannot tell a missing header from one whose value is
		// 0.
		return 0;
	}

	@Override
	public boolean isRequestedSessionIdFromUrl() {
		return false;
	}

	/**
	 * Returns null even when create is true, so no session is ever made or found through this
	 * view.
	 */
	@Override
	public HttpSession getSession(boolean create) {
		return null;
	}

	@Override
	public String getContextPath() {
		return null;
	}

	@Override
	public String getPathInfo() {
		return null;
	}

	@Override
	public boolean isRequestedSessionIdValid() {
		return false;
	}

	@Override
	public String getPathTranslated() {
		return null;
	}

	@Override
	public Part getPart(String name) throws IOException, ServletException {
		return null;
	}

	@Override
	public String getQueryString() {
		return null;
	}

	@Override
	public Principal getUserPrincipal() {
		return null;
	}

	@Override
	public StringBuffer getRequestURL() {
		return null;
	}

	@Override
	public boolean authenticate(HttpServletResponse response) throws IOException, ServletException {
		return false;
	}

	@Override
	public String getRemoteUser() {
		return null;
	}

	/**
	 * Returns null, not an empty enumeration, so looping over it without a null check throws
	 * NullPointerException.
	 */
	@Override
	public Enumeration getHeaders(String name) {
		return null;
	}

	@Override
	public String getMethod() {
		return null;
	}

	@Override
	public Collection<Part> getParts() throws IOException, ServletException {
		return null;
	}

	@Override
	public Enumeration getHeaderNames() {
		return null;
	}

	@Override
	public String getRequestedSessionId() {
		return null;
	}

	@Override
	public String getRequestURI() {
		return null;
	}

	@Override
	public long getDateHeader(String name) {
		return 0;
	}

	@Override
	public String getHeader(String name) {
		return null;
	}

	@Override
	public String getServletPath() {
		return null;
	}

	@Override
	public void logout() throws ServletException {
	}

	/**
	 * Null means a caller sees no cookies, whatever the wrapped request carried.
	 */
	@Override
	public Cookie[] getCookies() {
		return null;
	}

	@Override
	public HttpSession getSession() {
		return null;
	}

	// Servlet 3.1 additions: no session and no protocol upgrade here either.
	@Override
	public String changeSessionId() {
		return null;
	}

	@Override
	public <T extends HttpUpgradeHandler> T upgrade(Class<T> handlerClass) throws IOException, ServletException {
		return null;
	}

}
