/*
 * Category result that inherits all its state from S3UGCItem, adding only a serialization id.
 */
package com.eltevel.s3Interface.client.returnmodel.category;

import com.eltevel.s3Interface.client.returnmodel.ugc.S3UGCItem;

public class S3Category extends S3UGCItem {
    private static final long serialVersionUID = -7410942316186526937L;
}
