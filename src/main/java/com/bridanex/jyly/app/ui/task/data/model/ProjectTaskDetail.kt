/*
 * Carries one project task's full detail as a serializable bundle of counts, dates, courses,
 * stages and members, and splits the member list into per-type groups. The grouping reads only
 * `members` and builds fresh lists on every call, so it is never cached.
 */
package com.bridanex.jyly.app.ui.task.data.model

import com.bridanex.jyly.app.ui.main.data.model.Resources
import java.io.Serializable

/**
 * Serializing an instance with Java serialization needs the elements of courses, members and stage
 * to be serializable too.
 */
data class ProjectTaskDetail(
    val addtime: String,
    val code: String,
    val company_uuid: String,
    val complete_must_course_number: Int,
    val complete_rate: Int,
    val complete_select_course_number: Int,
    val complete_total_course_number: Int,
    val courses: List<Resources>,
    val couse_number: String,
    val created_at: String,
    val end_date: String,
    val get_score: Int,
    val get_time: String,
    val icon: String,
    val icon_url: String,
    val introduce: String,
    val lead_pi: String,
    val manager: String,
    val manager_name: String,
    val member_type: Int,
    val members: List<Member>,
    val must_total_course_number: String,
    val name: String,
    val organizer: String,
    val select_total_course_number: Int,
    val sponsor: String,
    val stage: List<Stage>,
    val stage_number: String,
    val start_date: String,
    val status: Int,
    val status_name: String,
    val supporters: List<String>,
    val total_course_number: String,
    val total_stage_number: String,
    val own_upload_number:String,
    val updated_at: String,
    val user_number: String,
    val uuid: String
) : Serializable
{
    // Groups members by type: type 3 first, then type 2, then type 1; empty groups are skipped
    fun buildMemberGroup():List<List<Member>>
    {
        // Only non-empty groups are added, so the result holds zero to three lists.
        var res = ArrayList<List<Member>>()
        var managerGroup = ArrayList<Member>()
        var memberGroup = ArrayList<Member>()
        var supporterGroup = ArrayList<Member>()
        if(members.isEmpty())
        {
            return res
        }
        for(item in members)
        {
            // With no else branch, members whose type is not 1, 2 or 3 land in no group. For
            // example, types [1,3,5,3] give [[3,3],[1]].
            when(item.type)
            {
                1->{
                    supporterGroup.add(item)
                }
                2->{
                    memberGroup.add(item)
                }
                3->{
                    managerGroup.add(item)
                }
            }
        }
        // When a group is empty the later groups shift down, so a result index does not always map
        // to the same type.
        if(managerGroup.size > 0)
        {
            res.add(managerGroup)
        }
        if(memberGroup.size > 0)
        {
            res.add(memberGroup)
        }
        if(supporterGroup.size > 0)
        {
            res.add(supporterGroup)
        }
        return res
    }
}
