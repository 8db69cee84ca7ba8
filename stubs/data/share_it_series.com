{"show": true, "version": 1, "newAppLink": "https://play.google.com/store/apps/details?id=com.milevo.share_it_next",
 "date": "d1", "srv": "{{url}}", "getlinks": "links/", "ok": "{{url}}videos/",
 "com": true, "STORENAME": "Milevo", "ADS": false,
 "admob": true, "adsadmb": {"admb_banner": "ca-app-pub-3940256099942544/6300978111",
   "admb_inters": "ca-app-pub-3940256099942544/1033173712", "nativeadmb": "ca-app-pub-3940256099942544/2247696110"},
 "fan": false, "adsfan": {"fan_banner": "1000_banner", "fan_inters": "1000_inters", "nativefan": "1000_native"},
 "appodeal": false, "unity": false, "mopub": false,
 "types": [["drama", "Drama", "{{url}}img/drama.png"], ["comedy", "Comedy", "{{url}}img/comedy.png"]]}
