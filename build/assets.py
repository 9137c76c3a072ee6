#!/usr/bin/env python3
"""Writes src/main/assets/assets.zip: the app's H5 pages (the names its code opens), each a minimal
page with its title. InitAppActivity unpacks the zip to /sdcard/5qwan/.assets/ on the first run.
Run from the project's root after changing the list; the zip is reproducible (fixed entry times)."""
import zipfile

PAGES = {
    "sign.html": "签到", "jfsc.html": "积分商城", "news.html": "资讯", "new_actived.html": "活动",
    "vipdj.html": "VIP等级", "mygift.html": "我的礼包", "myWallet.html": "我的钱包", "search.html": "搜索",
    "Information_search.html": "资讯搜索", "setting.html": "设置", "setting_introduce.html": "功能介绍",
    "download.html": "下载管理", "useragrement.html": "用户注册服务协议", "video_details.html": "视频详情",
    "my_dynamic.html": "我的动态", "commmentjf.html": "评论积分", "comment.html": "评论", "ranklist/ranklist.html": "排行榜",
    "medal/medal.html": "勋章", "achievement/acIndex.html": "成就",
    "confrontation/Chatlist.html": "聊天", "confrontation/Matchingpage.html": "匹配",
    "confrontation/chatfriends.html": "好友", "confrontation/battle_daily_task.html": "每日任务",
    "confrontation/battle_coin_exchange.html": "金币兑换", "confrontation/battle_rankingList.html": "对战排行",
    "accountSale/FourList.html": "帐号交易", "accountSale/my_sale_list.html": "我的出售",
    "accountSale/release_sale_account.html": "发布出售", "accountSale/my_buy_list.html": "我的购买",
    "accountSale/pay_success.html": "支付成功", "accountSale/my_buy_goodsDetail.html": "商品详情",
    "accountSale/newAccount.html": "新帐号", "accountSale/usernotice.html": "用户须知",
}
PAGE = ('<!DOCTYPE html>\n<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">'
        '<title>{0}</title></head>\n<body><h3>{0}</h3></body></html>\n')

with zipfile.ZipFile("src/main/assets/assets.zip", "w", zipfile.ZIP_DEFLATED) as z:
    for name in sorted(PAGES):
        z.writestr(zipfile.ZipInfo(name, (2021, 4, 23, 17, 43, 47)), PAGE.format(PAGES[name]), zipfile.ZIP_DEFLATED)
