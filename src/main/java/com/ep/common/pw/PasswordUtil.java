/*
 * Hashes passwords with bcrypt and a fresh random salt on each call, and checks a plain password
 * against a stored hash.
 */
package com.ep.common.pw;

import org.mindrot.jbcrypt.BCrypt;

public class PasswordUtil {

	public static String hashPassword(String pw) {
		return BCrypt.hashpw(pw, BCrypt.gensalt());
	}
	
	// tester
	public static void main(String[] args) {
		System.out.println(PasswordUtil.hashPassword("changeme"));
	}
	
	public static boolean validPassword(String pw, String hashedPw) {
		// Salt and cost are read back out of hashedPw, so two hashes of one password differ yet
		// both check true.
		return BCrypt.checkpw(pw, hashedPw);
	}
	
}
