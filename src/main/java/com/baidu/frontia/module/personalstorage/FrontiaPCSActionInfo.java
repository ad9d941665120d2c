package com.baidu.frontia.module.personalstorage;

/**
 * Arguments of the batch personal storage actions.
 */
public class FrontiaPCSActionInfo
{

    /**
     * One pair of a batch copy or move: the existing path and the path it goes to.
     */
    public static class PCSFileFromToInfo
    {
        public String from;
        public String to;

        public PCSFileFromToInfo(String from, String to)
        {
            this.from = from;
            this.to = to;
        }
    }
}
