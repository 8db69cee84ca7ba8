[[true, "share_it", "milevo", "share_it.png"], [false, "old_app", "milevo", "old_app.png"], [true, "quiz_time", "quizdev", "quiz_time.png"]]
