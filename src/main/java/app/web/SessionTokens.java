/*
 * Declares a Service for session tokens that can be created from a request with a nonce lifetime,
 * then checked, encoded, resolved, revoked, and bound to or unbound from an HttpSession.
 */
package app.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import se.Service;

public interface SessionTokens extends Service {

	public String getToken();

	public boolean isTokenValid(String token);

	public String encodeToken(String token);

	public String createToken(HttpServletRequest request, long nonceExpireInMicroSeconds);

	public String resolveToken(String token, HttpServletRequest request);

	public void revokeToken(String token);

	public void bindSession(HttpSession session);

	public void unbindSession(HttpSession session);

}
