/* Stand-in for Amazon's in-app purchasing SDK: the answer to an item data request, which the project never makes. */
package com.amazon.inapp.purchasing;

public class ItemDataResponse {
}
