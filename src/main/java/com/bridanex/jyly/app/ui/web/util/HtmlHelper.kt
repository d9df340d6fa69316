package com.bridanex.jyly.app.ui.web.util

import com.bridanex.jyly.app.ui.resources.data.model.ResourcesDetails

/**
 * Builds whole HTML pages as strings. Both builders share the same head: a UTF-8 charset, a
 * viewport at device width, one font family, 15px left and right body margins and #333333 text.
 * Given values are inserted as they are, so any markup in them is rendered as markup.
 */
class HtmlHelper {

    /**
     * The result begins with exactly "<!DOCTYPE html>", the prefix WebFragment checks so that it
     * does not wrap a page twice. For example, buildHtml("<p>Hi</p>") returns a page whose body
     * holds that paragraph.
     */
    fun buildHtml(html: String): String {
        return "<!DOCTYPE html>" +
                "        <html lang=\"en\">" +
                "        <head>" +
                "            <meta charset=\"UTF-8\">" +
                "            <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                "            <title></title>" +
                "            <style>" +
                "                html {" +
                "                    font-family: PingFangSC-Medium, sans-serif;" +
                "                }" +
                "                body {" +
                "                    margin-left: 15px;" +
                "                    margin-right: 15px;" +
                "                    color: #333333;" +
                "                }" +
                "            </style>" +
                "        </head>" +
                "        <body>" +
                "         $html" +
                "        </body>" +
                "        </html>"
    }

    /**
     * Builds a speaker header as a flex row of a portrait and two text lines, then places
     * speaker_introduction below it as raw HTML in the body.
     */
    fun buildCourseDetailsHtml(details: ResourcesDetails): String {

        return "<!DOCTYPE html>" +
                "        <html lang=\"en\">" +
                "        <head>" +
                "            <meta charset=\"UTF-8\">" +
                "            <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                "            <title></title>" +
                "            <style>" +
                "                html {" +
                "                    font-family: PingFangSC-Medium, sans-serif;" +
                "                }" +
                "                body {" +
                "                    margin-left: 15px;" +
                "                    margin-right: 15px;" +
                "                    color: #333333;" +
                "                }" +
                "            </style>" +
                "        </head>" +
                "        <body>" +
                "<div style=\"display: flex; margin-top: 15px; margin-bottom: 10px;\">" +
                "                <img src=\"${details.speaker_portrait_url}\" width=\"45px\" height=\"45px\" style=\"border-radius: 22.5px; display: inline-block;\">" +
                "                <div style=\"display: inline-block; margin-left: 12px; align-self: center;\">" +
                "                    <p style=\"font-size: 14pt; color: #333333; margin: 0px;\">${details.speaker}</p>" +
                "                    <p style=\"font-size: 10pt; color: #666666; margin: 0px;\">${details.speaker_company} | ${details.speaker_position}</p>" +
                "                </div>\n" +
                "            </div>         " +
                "${details.speaker_introduction}" +
                "        </body>" +
                "        </html>"
    }
}
