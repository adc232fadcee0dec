/* 替代讲义引用的 framework_client.js：播放同步由 comm.js 与应用完成 */
