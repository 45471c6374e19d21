/*
 * Hands out one random UUID per session, created on first request and kept in a static field.
 * After resetSessionId clears the field, the next call creates a new one.
 */
package com.galtadex.core;

import java.util.UUID;

public class SessionToken
{
	private final static String logTag = SessionToken.class.getSimpleName();

	private static String sessionId = null;

	private SessionToken()
	{
		// Prevent instantiation.
	}

	public static String getSessionId()
	{
		if (sessionId == null)
		{
			try
			{
				sessionId = UUID.randomUUID().toString();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return sessionId;
	}

	public static void resetSessionId()
	{
		sessionId = null;
	}

}
