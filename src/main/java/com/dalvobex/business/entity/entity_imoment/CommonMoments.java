/*
 * Groups one post's details with its comment list and up list, their counts as strings, and a
 * share string.
 */
package com.dalvobex.business.entity.entity_imoment;

import java.util.List;

public class CommonMoments {

    public String commentCount;
    public List<MyComment> comments;
    public CommonMomentsInfo moments;
    public String upCount;
    public List<Favoirte> ups;
    public String shareUrl;
}
