// Stand-in for the chat SDK (com.easemob): the blacklist, kept in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static EMContactManager instance = new EMContactManager();
	private List<String> blackList = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	// both: 双向屏蔽；此处只记录名单
	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		// Never throws here; the SDK's call goes to the server and throws when that fails.
		if (!blackList.contains(username))
			blackList.add(username);
	}

	public void deleteUserFromBlackList(String username) throws EaseMobException {
		blackList.remove(username);
	}

	public List<String> getBlackListUsernames() {
		return blackList;
	}
}
