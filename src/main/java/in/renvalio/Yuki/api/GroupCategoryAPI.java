/*
 * Lists group categories and the groups within one category through two paged GET calls, each
 * delivering arrays to its listener. Both take limit before offset, so query values are appended
 * in that order.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.GroupCategory;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface GroupCategoryAPI {
  @GET("/group_category")
  void findAllGroupCategories(@Query("limit") int limit, @Query("offset") int offset, BaseApiListener<GroupCategory[]> listener);

  /**
   * A category with id c, limit 10 and offset 0 requests
   * /group_category/c/group/?limit=10&offset=0.
   */
  @GET("/group_category/{groupCategoryId}/group/")
  void findGroupsByGroupCategoryId(@Path("groupCategoryId") String groupCategoryId, @Query("limit") int limit, @Query("offset") int offset, BaseApiListener<Group[]> listener);

}
