// Stand-in for the update-check SDK's answer to the user's choice on an offered update.
package com.baidu.kirin;

public interface PostChoiceListener {

    /**
     * @param choice the choice that was posted
     */
    void postChoiceResponse(int choice);
}
