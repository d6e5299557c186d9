package psdi.util;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import psdi.security.UserInfo;
import psdi.server.MXServer;

/**
 * A question put to the user. Code that needs an answer first calls getUserInput(id, ...);
 * while there is none (NULL) it throws this exception with the same id, and the client shows
 * the message with its buttons. The client gives the answer back with setUserInput(id, ui,
 * answer) and runs the same action again, and getUserInput then returns the answer once.
 *
 * Answers are kept per user session (UserInfo) and question id.
 */
public class MXApplicationYesNoCancelException extends MXApplicationException
{
	/** No answer given yet. */
	public static final int NULL = -1;
	public static final int OK = 2;
	public static final int CANCEL = 4;
	public static final int YES = 8;
	public static final int NO = 16;

	private static final Map<UserInfo, Map<String, Integer>> answers = new WeakHashMap<UserInfo, Map<String, Integer>>();

	private String id = null;

	public MXApplicationYesNoCancelException(String id, String errorGroup, String errorKey)
	{
		super(errorGroup, errorKey);
		this.id = id;
	}

	public MXApplicationYesNoCancelException(String id, String errorGroup, String errorKey, Object[] params)
	{
		super(errorGroup, errorKey, params);
		this.id = id;
	}

	public MXApplicationYesNoCancelException(String id, String errorGroup, String errorKey, Object[] params, Throwable detail)
	{
		super(errorGroup, errorKey, params, detail);
		this.id = id;
	}

	/** The id of the question, as passed to getUserInput. */
	public String getId()
	{
		return id;
	}

	/**
	 * The answer the user gave to question id, or NULL when none was given. An answer is
	 * returned once, so the next time the question comes up it is asked again.
	 */
	public static int getUserInput(String id, MXServer server, UserInfo ui) throws RemoteException
	{
		if (ui == null || id == null)
			return NULL;
		synchronized (answers)
		{
			Map<String, Integer> forUser = answers.get(ui);
			if (forUser == null)
				return NULL;
			Integer answer = forUser.remove(id);
			return answer == null ? NULL : answer.intValue();
		}
	}

	/** Records the user's answer (OK, CANCEL, YES or NO) to question id. */
	public static void setUserInput(String id, UserInfo ui, int answer)
	{
		synchronized (answers)
		{
			Map<String, Integer> forUser = answers.get(ui);
			if (forUser == null)
			{
				forUser = new HashMap<String, Integer>();
				answers.put(ui, forUser);
			}
			forUser.put(id, Integer.valueOf(answer));
		}
	}
}
