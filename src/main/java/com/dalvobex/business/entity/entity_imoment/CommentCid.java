/*
 * Holds a single public cid string, null until assigned.
 */
package com.dalvobex.business.entity.entity_imoment;

public class CommentCid {
    public String cid;
}
