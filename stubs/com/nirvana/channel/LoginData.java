/* Stand-in for the game framework's login data (see ChannelAgent). */
package com.nirvana.channel;

public class LoginData {
    private String accountID;
    private String token;

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
